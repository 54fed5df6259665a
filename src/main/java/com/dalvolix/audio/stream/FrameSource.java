/*
 * Contract for frame readers, plus two-byte frame markers. AudioFrameReader returns ERROR_HEADER
 * and END_HEADER as they are, and each marker equals the two bytes of the matching StreamHeader
 * packet code.
 */
package com.dalvolix.audio.stream;

public interface FrameSource {

	public static final byte[] DATA_HEADER = new byte[] { (byte) 0x55,
			(byte) 0xAA };
	public static final byte[] ERROR_HEADER = new byte[] { (byte) 0x55,
			(byte) 0xBB };
	public static final byte[] END_HEADER = new byte[] { (byte) 0x55,
			(byte) 0xCC };
	public static final byte[] SKIP_HEADER = new byte[] { (byte) 0x55,
			(byte) 0xDD };

	void stop();

	void setStatusListener(StatusListener sl);

	void setBounds(Bounds bounds);

	boolean isActive();

	byte[] readFrame();

	StreamHeader getHeader();

	boolean play();

}
