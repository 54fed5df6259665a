/*
 * Resynchronises the link. It discards stray input until the line stays quiet, sends the request
 * packet built for code -1 twice, and compares the two 10-byte replies. Equal replies offer true
 * to the scheduler and return what offer returns; a mismatch or running out of attempts offers
 * false. A timeout moves on to the next of two attempts, while an IOException or any other
 * exception offers false and stops at once.
 */
package com.dalvolix.j.dispatch.codec;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.core.Logger;
import com.dalvolix.connection.ConnectionTimeoutException;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.connection.State;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GarbageCleaner extends PacketBuilder implements State {
	private final String tag;
	private int attempts;
	private byte[] scratch;

	public GarbageCleaner() {
		super((byte) -1);
		this.tag = this.getClass().getSimpleName();
		// Two attempts; each one runs drain and then two probes.
		this.attempts = 2;
		this.scratch = new byte[1024];
	}

	/**
	 * Returns how many bytes were discarded. The idle counter is never reset when data arrives, so
	 * the loop ends after ten empty 100 ms polls in total, not ten in a row; an interrupted sleep
	 * still counts as one.
	 */
	private int drain(InputStream inputStream) throws IOException {
		int total = 0;
		int idleRounds = 0;
		do {
			int count;
			int available = inputStream.available();
			if (available > 0) {
				// read is only called when available is positive, so the TimeoutInputStream
				// wrapper returns without waiting; -1 here becomes an IOException.
				if ((count = inputStream.read(this.scratch)) < 0) {
					throw new IOException();
				} else {
					total += count;
				}
				continue;
			}
			++idleRounds;
			try {
				Thread.sleep(100L);
				continue;
			} catch (InterruptedException interruptedException) {
			}
		} while (idleRounds < 10);
		return total;
	}

	private boolean runCleaner(Scheduler scheduler, InputStream inputStream, OutputStream outputStream) {
		byte[] r1 = new byte[10];
		byte[] r2 = new byte[10];
		Logger.log(this.tag, "*************** Cleaner Begin ***************");
		// Reads wait at most 3 seconds for data before throwing ConnectionTimeoutException, which
		// is caught below and moves on to the next attempt.
		TimeoutInputStream timeoutInputStream = new TimeoutInputStream(this, inputStream, 3);
		boolean attempt = false;
		attempts:
		for (int i = 0; i < this.attempts; ++i) {
			try {
				int garbageCount = this.drain(timeoutInputStream);
				Logger.log(this.tag, new StringBuilder().append("(").append(i + 1).append(") Got Garbage : ").toString()
						+ garbageCount);
				if (!this.probe(scheduler, timeoutInputStream, outputStream, r1))
					continue;
				Logger.log(this.tag, new StringBuilder().append("R1 : ").append(r1).toString());
				if (!this.probe(scheduler, timeoutInputStream, outputStream, r2))
					continue;
				Logger.log(this.tag, new StringBuilder().append("R2 : ").append(r2).toString());
				// Any differing byte breaks out of the attempts loop entirely, so a mismatch is
				// not retried.
				for (int index = 0; index < r1.length; ++index) {
					if (r1[index] != r2[index]) {
						Logger.log(this.tag, "R1!=R2");
						break attempts;
					}
				}
				Logger.log(this.tag, "*************** Cleaner End (Success)***************");
				return scheduler.offer(true);
			} catch (ConnectionTimeoutException connectionTimeoutException) {
				Logger.log(this.tag, "Cleaner : Non Blocking Timeout");
				continue;
			} catch (IOException iOException) {
				scheduler.offer(Boolean.valueOf(false));
				Logger.log(this.tag, "*************** Cleaner End (Fail)***************");
				return false;
			} catch (Exception exception) {
				scheduler.offer(Boolean.valueOf(false));
				Logger.log(this.tag, "*************** Cleaner End (Fail)***************");
				return false;
			}
		}
		Logger.log(this.tag, "*************** Cleaner End (Fail)***************");
		scheduler.offer(Boolean.valueOf(false));
		return attempt;
	}

	/**
	 * Writes the opcode byte and needs a 0 reply before sending the rest of the buffer, which also
	 * needs a 0 reply; only then are exactly 10 reply bytes read into response. A nonzero reply
	 * returns false so the caller moves on, while end of stream throws IOException.
	 */
	private boolean probe(Scheduler probeCtx, InputStream inputStream, OutputStream outputStream,
			byte[] response) throws IOException {
		boolean bl = false;
		outputStream.write(this.buffer[0]);
		int reply = inputStream.read();
		if (reply == -1) {
			throw new IOException();
		}
		if (reply != 0)
			return bl;
		if (this.buffer.length > 1) {
			outputStream.write(this.buffer, 1, this.buffer.length - 1);
			reply = inputStream.read();
			if (reply == -1) {
				throw new IOException();
			}
			if (reply != 0)
				return bl;
		}
		if (PacketBuilder.readFully(inputStream, response, 10) < 0) {
			throw new IOException();
		}
		return true;
	}

	@Override
	public boolean execute(Scheduler scheduler, StreamPair streamPair) {
		return this.runCleaner(scheduler, streamPair.getInput(), streamPair
				.getOutput());
	}
}
