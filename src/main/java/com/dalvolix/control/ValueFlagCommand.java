/*
 * Sends a 5-byte payload, the int value then the flag byte, and offers true only when the reply's
 * error code is zero.
 */
package com.dalvolix.control;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

/**
 * Conveys an integer value with one byte flag.
 */
public final class ValueFlagCommand extends ProtocolCommand {
	
	public ValueFlagCommand(byte flag, int value) {
		super((byte) 68);		
		setReadEnabled(false);
		rewind();
		putInt(value);
		putByte(flag);
		clear();
	}
	
	@Override
	protected final boolean handleCommand(byte error, Scheduler peer
			, StreamPair pair) {
		return peer.offer(Boolean.valueOf(error == 0));
	}
	
}
