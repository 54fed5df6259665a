/*
 * Base for a protocol driven over a stream pair. Connector.connect attaches the connection and
 * calls start, and the handler thread then calls processNext until it returns false or throws.
 * reset runs when the connector closes the connection.
 */
package com.dalvolix.connection;

import com.dalvolix.bridge.StreamPair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class ProtocolStack {

	private InputStream input;

	private OutputStream output;

	private StreamPair connection;

	/**
	 * Reset to be empty.(execute this method when Connector.closeConnection is called.
	 */
	public void reset() {
		// Do nothing.
	}

	/**
	 * Caches the pair's input and output streams. A null tunnel is ignored, so the previous
	 * connection stays attached.
	 */
	public final void attachConnection(StreamPair tunnel) {
		if(tunnel != null) {
			connection = tunnel;
			input = tunnel.getInput();
			output = tunnel.getOutput();
		}
	}

	public abstract boolean processNext() throws IOException;

	public abstract boolean start();

	public final StreamPair getConnection() {
		return connection;
	}
}
