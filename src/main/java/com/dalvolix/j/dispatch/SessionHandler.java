/*
 * Reads one opcode byte per run, schedules the AuthorizedCommand registered for it, then schedules
 * itself again so that the next opcode is read after that command. An unknown opcode gets a single
 * byte 1 written back, and the loop goes on. End of stream returns false without rescheduling,
 * which ends the loop.
 */
package com.dalvolix.j.dispatch;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.core.Logger;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.connection.State;
import com.dalvolix.j.dispatch.codec.AuthorizedCommand;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SessionHandler implements State {
	private Status receiver;
	private boolean running;
	private String name;
	private Map<Byte, AuthorizedCommand> receivers = new HashMap<Byte, AuthorizedCommand>();

	/**
	 * read() yields 0 to 255 but the keys are Bytes, so the cast maps 200 to -56; keys must be
	 * stored as signed bytes.
	 */
	private AuthorizedCommand findReceiver(int opcode) {
		Logger.log(this.name, new StringBuilder().append("OPCODE=").append(opcode).toString());
		return (AuthorizedCommand) this.receivers.get(Byte.valueOf((byte) opcode));
	}

	public final void stop() {
		this.running = false;
	}

	@Override
	public boolean execute(Scheduler ctx, StreamPair io) throws IOException {
		Logger.log(this.name, "Start Session");
		boolean result = true;
		int byteCode = io.getInput().read();
		if (byteCode == -1) {
			Logger.log(this.name, "Network EOF while waiting for an opcode");
			result = false;
		} else {
			AuthorizedCommand authorizedCommand = this.findReceiver(byteCode);
			if (authorizedCommand != null) {
				ctx.scheduleLast(authorizedCommand);
			} else {
				Logger.log(this.name, new StringBuilder().append("No Receiver ").append(byteCode).toString());
				// Writes byte 1 as the answer to an unknown opcode.
				io.getOutput().write(1);
			}
			ctx.scheduleLast(this);
		}
		return result;
	}

	public final boolean isRunning() {
		return this.running;
	}

	public final Status getReceiver() {
		return this.receiver;
	}
}
