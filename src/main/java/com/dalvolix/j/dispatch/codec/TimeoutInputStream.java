/*
 * Wraps an input stream so that each read polls available() every pollMillis until data is ready,
 * and throws ConnectionTimeoutException once timeoutSeconds pass with nothing available. A
 * negative available() makes read return -1 at once. mark, reset, skip, close and available go
 * straight to the wrapped stream.
 */
package com.dalvolix.j.dispatch.codec;

import com.dalvolix.connection.ConnectionTimeoutException;

import java.io.IOException;
import java.io.InputStream;

public final class TimeoutInputStream extends InputStream {
	InputStream input;
	final PacketBuilder owner;
	int timeoutSeconds = 5;
	int pollMillis = 5;

	TimeoutInputStream(PacketBuilder packetBuilder, InputStream inputStream) {
		this(packetBuilder, inputStream, 5);
		this.input = inputStream;
	}

	/**
	 * Math.abs makes a negative timeout positive, so -3 means 3 seconds.
	 */
	TimeoutInputStream(PacketBuilder packetBuilder, InputStream inputStream, int timeout) {
		this.owner = packetBuilder;
		this.input = inputStream;
		this.timeoutSeconds = Math.abs(timeout);
	}

	@Override
	public int available() throws IOException {
		return this.input.available();
	}

	@Override
	public void close() throws IOException {
		this.input.close();
	}

	@Override
	public synchronized void mark(int readLimit) {
		this.input.mark(readLimit);
	}

	@Override
	public boolean markSupported() {
		return this.input.markSupported();
	}

	@Override
	public int read() throws IOException {
		long start = System.currentTimeMillis();
		// The time check comes after the sleep, so even a timeout of 0 waits one poll; a 3 second
		// timeout allows at most about 600 polls of 5 ms before throwing.
		long timeoutMillis = this.timeoutSeconds * 1000;
		while (true) {
			int available;
			if ((available = this.input.available()) > 0)
				return this.input.read();
			if (available < 0)
				return -1;
			try {
				Thread.sleep(this.pollMillis);
			} catch (InterruptedException interruptedException) {
			}
			if (System.currentTimeMillis() - start >= timeoutMillis)
				throw new ConnectionTimeoutException();
		}
	}

	@Override
	public int read(byte[] bytes) throws IOException {
		long start = System.currentTimeMillis();
		long timeoutMillis = this.timeoutSeconds * 1000;
		while (true) {
			int available;
			// Once data is available the call goes straight through, so read may return fewer
			// bytes than the array holds.
			if ((available = this.input.available()) > 0)
				return this.input.read(bytes);
			if (available < 0)
				return -1;
			try {
				Thread.sleep(this.pollMillis);
			} catch (InterruptedException interruptedException) {
			}
			if (System.currentTimeMillis() - start >= timeoutMillis)
				throw new ConnectionTimeoutException();
		}
	}

	@Override
	public int read(byte[] bytes, int offset, int length) throws IOException {
		long start = System.currentTimeMillis();
		long timeoutMillis = this.timeoutSeconds * 1000;
		while (true) {
			int available;
			if ((available = this.input.available()) > 0)
				return this.input.read(bytes, offset, length);
			if (available < 0)
				return -1;
			try {
				Thread.sleep(this.pollMillis);
			} catch (InterruptedException interruptedException) {
			}
			if (System.currentTimeMillis() - start >= timeoutMillis)
				throw new ConnectionTimeoutException();
		}
	}

	@Override
	public synchronized void reset() throws IOException {
		this.input.reset();
	}

	@Override
	public long skip(long count) throws IOException {
		return this.input.skip(count);
	}
}
