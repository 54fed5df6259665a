package com.dalvolix.j.dispatch.codec;

import com.dalvolix.bridge.StreamPair;

import java.io.InputStream;
import java.io.OutputStream;

class CommandStreams implements StreamPair {
	final ProtocolCommand owner;
	private final TimeoutInputStream input;
	private final StreamPair delegate;

	CommandStreams(ProtocolCommand protocolCommand,
			TimeoutInputStream timeoutInputStream, StreamPair streamPair) {
		this.owner = protocolCommand;
		this.input = timeoutInputStream;
		this.delegate = streamPair;
	}

	@Override
	public void close() {
		this.delegate.close();
	}

	@Override
	public InputStream getInput() {
		return this.input;
	}

	@Override
	public OutputStream getOutput() {
		return this.delegate.getOutput();
	}

	@Override
	public boolean isOpen() {
		return this.delegate.isOpen();
	}

}
