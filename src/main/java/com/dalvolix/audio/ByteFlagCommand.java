/*
 * Protocol command whose payload is the given byte; no data is read back, and only the reply's
 * error code decides whether true (zero) or false is offered.
 */
package com.dalvolix.audio;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

/**
 * Conveys a byte value.
 */
public final class ByteFlagCommand extends ProtocolCommand {
	
	public ByteFlagCommand(byte flag) {
		super((byte) 41);		
		setReadEnabled(false);
		rewind();
		putByte(flag);
		clear();
	}
	
	@Override
	protected final boolean handleCommand(byte error, Scheduler peer,
			StreamPair pair) {
		boolean result = true;
		if (error == 0) {
			result = peer.offer(new Boolean(true));
		} else {
			result = peer.offer(new Boolean(false));
		}
		return result;
	}
}
