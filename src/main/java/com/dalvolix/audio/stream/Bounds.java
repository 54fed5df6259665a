/*
 * Plain holder of four ints, stored by AudioFrameReader.setBounds.
 */
package com.dalvolix.audio.stream;

public class Bounds {
	public int bufferSize;
	public int bufferCount;
	public int ackType;
	public int errorCode;
}
