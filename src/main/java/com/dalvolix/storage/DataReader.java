/*
 * Reads one value from a stream on first use and caches it for later reads: one unsigned byte or
 * one big-endian int, as the subclass's getValueSize picks.
 */
package com.dalvolix.storage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reader of data
 * 
 */
public abstract class DataReader implements DataSource {
	private String name;
	private final DataInputStream stream;
	private boolean loaded;
	private int value;
	
	protected DataReader(InputStream in) {
		this(in, "");
	}
	
	protected DataReader(InputStream in, String n) {
		stream = new DataInputStream(in);
		name = n;
	}
	
	public String getName() { return name; }
	
	public final synchronized int read() {
		int result = -1;
		try {
			// After the first success the stream is not touched again; a failure or an unsupported
			// size leaves loaded false and returns -1.
			if (!loaded) {
				switch(getValueSize()) {
					case 1:
						value = stream.readByte() & 0xFF;
						break;
					case 4:
						value = stream.readInt();
						break;
					default:
						return -1;
				}
			}
			loaded = true;
			result = value;
		} catch (Exception e) { }

		return result;
	}

	public final synchronized DataInputStream getStream() throws IOException {
		read();
		if (!loaded) { throw new IOException(); }
		return stream;
	}
}
