/*
 * Holds a fixed-size request buffer whose length comes from CommandCode for the constructor's
 * opcode, with the opcode already in byte 0. Subclasses append fields through the put methods at a
 * moving offset. Static helpers read an exact number of bytes, and a copy routine moves a stream
 * in timed chunks with optional progress reporting.
 */
package com.dalvolix.j.dispatch.codec;

import com.dalvolix.core.ByteOrder;
import com.dalvolix.core.ByteOrderMode;
import com.dalvolix.core.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PacketBuilder {
	private final String className;
	private int offset;
	protected CommandCode header;
	protected byte[] buffer;

	/**
	 * offset starts at 0 although byte 0 already holds the opcode, so rewind must be called before
	 * appending fields or the first put overwrites the opcode.
	 */
	protected PacketBuilder(byte b) {
		this.className = this.getClass().getSimpleName();
		this.offset = 0;
		this.header = CommandCode.fromCode(b);
		this.buffer = new byte[this.header.getRequestLength()];
		this.buffer[0] = b;
	}

	protected static int readFully(InputStream inputStream, byte[] target, int length)
			throws IOException {
		return PacketBuilder.readFullyAt(inputStream, target, 0, length);
	}

	/**
	 * Loops until length bytes are in, or until read returns 0 or -1. Returns the index after the
	 * last byte, so position 2 and length 10 give 12, or -1 if fewer bytes arrived.
	 */
	protected static int readFullyAt(InputStream inputStream, byte[] target,
			int position, int length) throws IOException {
		int count;
		int remaining = length;
		while (remaining > 0 && (count = inputStream.read(target, position, remaining)) > 0) {
			remaining -= count;
			position += count;
		}
		return remaining > 0 ? -1 : position;
	}

	private final void putInt(int value, ByteOrderMode byteOrderMode) {
		ByteOrder.writeInt(value, this.buffer, this.offset, byteOrderMode);
		this.offset += 4;
	}

	protected int transfer(InputStream inputStream, OutputStream outputStream, int length)
			throws IOException {
		return this.transferWithDelay(inputStream, outputStream, length, 0L,
				null);
	}

	/**
	 * Copies up to length bytes in chunks of at most 4096, waiting up to five seconds per chunk
	 * for data. Returns length when all bytes were copied, -1 if input ran dry or ended first, and
	 * -2 when onProgress returns false. For example, length 10000 copies as 4096, 4096 and 1808
	 * when each read fills its chunk.
	 */
	protected int transferWithDelay(InputStream inputStream,
			OutputStream outputStream, int length, long delayMillis,
			ProgressListener progressListener) throws IOException {
		byte[] chunk = new byte[4096];
		int transferred = 0;
		try {
			int result;
			while (transferred < length) {
				long start = System.currentTimeMillis();
				// wait up to five seconds for input to become available
				while (System.currentTimeMillis() - start < 5000L) {
					if (inputStream.available() > 0) {
						break;
					}
					try {
						Thread.sleep(5L);
					} catch (InterruptedException interruptedException) {
						break;
					}
				}
				if (inputStream.available() <= 0)
					break;
				int count = length - transferred;
				count = count < chunk.length ? count : chunk.length;
				if ((count = inputStream.read(chunk, 0, count)) < 0)
					break;
				transferred += count;
				outputStream.write(chunk, 0, count);
				outputStream.flush();
				if (progressListener != null
						&& !progressListener.onProgress(transferred, length)) {
					result = -2;
					return result;
				}
				// A negative delay skips the pause; zero still calls sleep(0).
				if (delayMillis < 0L)
					continue;
				try {
					Thread.sleep(delayMillis);
					continue;
				} catch (InterruptedException interruptedException) {
					continue;
				}
			}
			Logger.log(this.className, new StringBuilder().append(">>>>>>>>> Transfer: ").append(transferred).toString());
			result = transferred != length ? -1 : length;
			return result;
		} finally {
			// onComplete runs on every exit, including the -2 return and exceptions.
			if (progressListener != null) {
				progressListener.onComplete(transferred, length);
			}
		}
	}

	public final String getAddress() {
		return this.header.getName();
	}

	protected final void putByte(byte value) {
		this.buffer[this.offset++] = value;
	}

	protected final void putInt(int value) {
		this.putInt(value, ByteOrderMode.B2B);
	}

	/**
	 * High byte first: 0x1234 is written as 0x12, then 0x34.
	 */
	protected final void putShort(short s) {
		this.buffer[this.offset++] = (byte) (s >> 8);
		this.buffer[this.offset++] = (byte) (s & 255);
	}

	protected final void putBoolean(boolean value) {
		this.buffer[this.offset++] = (byte) (value ? 1 : 0);
	}

	/**
	 * There is no bounds check: writing past the request length throws
	 * ArrayIndexOutOfBoundsException, and the bytes stored before that point stay in the buffer.
	 */
	protected final void putBytes(byte[] bytes) {
		byte[] source = bytes;
		int count = source.length;
		int index = 0;
		while (index < count) {
			byte value = source[index];
			this.buffer[this.offset++] = value;
			++index;
		}
	}

	/**
	 * Places the next put just after the opcode byte.
	 */
	protected final void rewind() {
		this.offset = 1;
	}

	/**
	 * The next put overwrites the opcode in byte 0.
	 */
	protected final void clear() {
		this.offset = 0;
	}
}
