/*
 * Stream constants and the parsed stream header. The packet codes are read as big-endian shorts
 * whose bytes match the FrameSource markers. The STATUS values are ORed together, e.g. CHANGED |
 * PLAYING = 3.
 */
package com.dalvolix.audio.stream;

public class StreamHeader {

	/**
	 * Expected at the beginning of the stream
	 */
	public static final int MAGIC_NUMBER = 0x29041938;
	public static final short PACKET_DATA = (short) 0x55AA;
	public static final short PACKET_ERROR = (short) 0x55BB;
	public static final short PACKET_END = (short) 0x55CC;
	public static final short PACKET_SKIP = (short) 0x55DD;

	public static final int STATUS_PLAYING = 1;
	public static final int STATUS_BITRATE_CHANGED = 2;
	public static final int STATUS_BITRATE_FIXED = 0;

	/**
	 * Filled by the AudioFrameReader constructor in this field order.
	 */
	public int length;
	public short sampleRate;
	public byte format;
	public byte insertPoint;
	public byte ackMode;
	public byte channels;

}
