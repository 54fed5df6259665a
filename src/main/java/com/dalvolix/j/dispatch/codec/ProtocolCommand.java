package com.dalvolix.j.dispatch.codec;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.core.Logger;
import com.dalvolix.connection.ConnectionTimeoutException;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.connection.State;
import com.dalvolix.j.dispatch.AbortException;
import com.dalvolix.j.dispatch.BadOpException;
import com.dalvolix.j.dispatch.BusyErrorException;
import com.dalvolix.j.dispatch.BusyException;
import com.dalvolix.j.dispatch.NoLoginException;
import com.dalvolix.j.dispatch.TimeoutError;

import java.io.IOException;
import java.io.InputStream;

public abstract class ProtocolCommand extends PacketBuilder implements
		State {
	private final String logTag = getClass().getSimpleName();
	private boolean readEnabled = true;
	private boolean extended = false;
	protected byte lastByte = 0;

	protected ProtocolCommand(byte code) {
		super(code);
	}

	// Reads the reply byte, or reports 0 without reading when reading is disabled.
	private final int readCommandByte(InputStream inputStream) throws IOException {
		int value = 0;
		if (this.readEnabled) {
			lastByte = (byte) (value = inputStream.read());
		} else {
			lastByte = 0;
		}
		return value;
	}

	private final boolean dispatchCommand(Scheduler scheduler, StreamPair streamPair) throws IOException {
		streamPair.getOutput().write(this.buffer[0]);
		if (this.isExtended()) return this.handleExtended(scheduler, streamPair);
		streamPair.getOutput().flush();
		int response = streamPair.getInput().read();
		if (response == -1) return false;
		if ((byte) response == -2) return scheduler.offer(new BusyException());
		if ((byte) response == -1) return scheduler.offer(new NoLoginException());
		if ((byte) response == -3) {
			Logger.log(this.logTag, "Bad Command");
			Logger.log(this.logTag, "@@@@@@@@@@@@@@@ Enabling Cleaner @@@@@@@@@@@@@@@");
			scheduler.scheduleFirst(new GarbageCleaner());
			return scheduler.offer(new BadOpException());
		}
		if ((byte) response == -6) return this.handleUnsupported(scheduler, streamPair);
		if (this.buffer.length > 1) {
			streamPair.getOutput().write(this.buffer, 1, this.buffer.length - 1);
			streamPair.getOutput().flush();
			if ((response = this.readCommandByte(streamPair.getInput())) == -1) {
				return false;
			}
			if ((byte) response == -2) return scheduler.offer(new BusyException());
		}
		return this.handleCommand((byte) response, scheduler, streamPair);
	}

	protected abstract boolean handleCommand(byte status, Scheduler scheduler,
			StreamPair streamPair) throws IOException;

	@Override
	public final boolean execute(Scheduler scheduler, StreamPair streamPair) throws IOException {
		try {
			TimeoutInputStream timeoutInputStream = new TimeoutInputStream(
					this, streamPair.getInput());
			boolean result = this.dispatchCommand(scheduler, new CommandStreams(
					this, timeoutInputStream, streamPair));
			if (!result) {
				scheduler.offer(new AbortException());
			}
			return result;
		} catch (ConnectionTimeoutException timeoutError) {
			Logger.log(logTag, "Non Blocking Timeout");
			Logger.log(logTag, "@@@@@@@@@@@@@@@ Enabling Cleaner @@@@@@@@@@@@@@@");
			scheduler.scheduleFirst(new GarbageCleaner());
			boolean result = scheduler.offer(new TimeoutError());
			return result;
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new IOException();
		}
	}

	protected final void setExtended(boolean extended) {
		this.extended = extended;
	}

	protected final void setReadEnabled(boolean readEnabled) {
		this.readEnabled = readEnabled;
	}

	protected boolean handleUnsupported(Scheduler scheduler, StreamPair streamPair) {
		return scheduler.offer(new BusyErrorException());
	}

	protected boolean handleExtended(Scheduler scheduler, StreamPair streamPair) throws IOException {
		return true;
	}

	protected final boolean isExtended() {
		return this.extended;
	}

}
