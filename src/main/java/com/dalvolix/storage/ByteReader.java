/*
 * Loads a whole file into a byte array once, then decodes big-endian 32-bit ints from it, either
 * in sequence through a cursor or at an absolute offset; RecordStore uses both to walk its index.
 */
package com.dalvolix.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * File reader 
 * 
 */
class ByteReader {
	final RecordStore owner;
	private byte[] data;
	private int pos = 0;
	private int remaining = 0;
	
	ByteReader(RecordStore store, File key) throws IOException {
		owner = store;
		int length = (int)key.length();
		FileInputStream fs = new FileInputStream(key);
		// When the file reports length zero, available() is used instead, raised to at least 4096;
		// e.g. available 100 gives a 4096-byte buffer, while a nonzero file length is used as is.
		data = new byte[ (length != 0 || (length = fs.available()) >= 4096) ? length : 4096];
		remaining = 0;
		pos = 0;
		while (remaining < data.length) {
			int red = fs.read(data, remaining, data.length - remaining);
			if (red == -1) {
				break;
			}
			remaining += red;
		}
		fs.close();
	}

	int readInt() throws IOException {
		remaining -= 4; pos += 4;
		if (pos > data.length) {
			throw new IOException();
		}
		return 
			((data[pos-4] & 0xFF) << 24) +
			((data[pos-3] & 0xFF) << 16) +
			((data[pos-2] & 0xFF) << 8) +
			((data[pos-1] & 0xFF));
	}
	
	int readIntAt(int p) throws IOException {
		if (p < 0 || p+4 > data.length) {
			throw new IOException();
		}
		return 
			((data[p] & 0xFF) << 24) +
			((data[p+1] & 0xFF) << 16) +
			((data[p+2] & 0xFF) << 8) +
			((data[p+3] & 0xFF));
	}
	
	int getPosition() { 
		return pos; 
	}
}
