/*
 * Sends a one-byte payload and, on a zero error code, reads two bytes as a big-endian unsigned
 * short offered to the scheduler; a device error offers -1 instead.
 */
package com.dalvolix.control;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one short value from a transport. 
 */
public final class ReadShortCommand extends ProtocolCommand {
	
	public ReadShortCommand(byte preTransSessionId) {
		super((byte) 69);
		setReadEnabled(false);
		
		rewind();
		putByte(preTransSessionId);
		clear();
	}
	

	@Override
	protected final boolean handleCommand(byte errCode
				, Scheduler scheduler
				, StreamPair pair) throws IOException {
		boolean result = false;
		InputStream input = pair.getInput();

		if (errCode == 0) {
			int data = input.read();
			if (data != -1) {
				int low = input.read();
				if (low != -1) {
					// High byte first: 0x12 then 0x34 gives 0x1234 = 4660; end of stream at either
					// byte offers nothing and returns false.
					data <<= 8;
					data |= (low & 0xff);
					data &= 0xffff;
					result = scheduler.offer(new Integer(data));
				}
			}
		} else {
			result = scheduler.offer(new Integer(-1));
		}
		return result;
	}
}
