/*
 * Wraps a connected socket and its two streams as the StreamPair that
 * PairConnectionService.openStream returns.
 */
package com.dalvolix.connect;

import com.dalvolix.bridge.StreamPair;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class PairConnection implements StreamPair {

	final PairConnectionService owner;

	PairConnection(PairConnectionService parent, InputStream in,
			OutputStream out, Socket socket) {
		owner = parent;
		input = in;
		output = out;
		this.socket = socket;
	}

	private final InputStream input;

	private final OutputStream output;

	private final Socket socket;

	/**
	 * Each close is tried separately with failures ignored, so one failing stream still lets the
	 * socket close.
	 */
	@Override
	public void close() {
		try {
			input.close();
		} catch (Exception ignored) {
		}
		try {
			output.close();
		} catch (Exception ignored) {
		}
		try {
			socket.close();
		} catch (Exception ignored) {
		}
	}

	@Override
	public InputStream getInput() {
		return input;
	}

	@Override
	public OutputStream getOutput() {
		return output;
	}

	@Override
	public boolean isOpen() {
		// True only while the socket is connected and not closed, with neither direction shut
		// down.
		return socket.isConnected() && !socket.isClosed()
				&& !socket.isOutputShutdown() && !socket.isInputShutdown();
	}
}
