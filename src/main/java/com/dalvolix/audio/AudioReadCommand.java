/*
 * Protocol command that reads one byte from the stream pair's input after a zero error code and
 * offers it to the scheduler as an Integer, or offers -1 when the device reports an error.
 */
package com.dalvolix.audio;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one byte from a transport.
 */
public final class AudioReadCommand extends ProtocolCommand {
	
	/**
	 * Default constructor.
	 */
	public AudioReadCommand() {		
		super((byte) 42);		
	}
	

	@Override
	protected final boolean handleCommand(byte errCode
				, Scheduler scheduler
				, StreamPair pair) throws IOException {
		boolean result = true;
		InputStream input = pair.getInput();

		if (errCode == 0) {
			int data = input.read();
			// Masking gives 0 to 255, so a data byte never equals the -1 error value; end of
			// stream offers nothing and returns false.
			if (data != -1) {
				result = scheduler.offer(new Integer(data & 0xff));
			} else {
				result = false;
			}

		} else {
			result = scheduler.offer(new Integer(-1));
		}
		return result;
	}
}
