package com.dalvolix.core.audio.g72x;

/**
 * 16-bit linear PCM, little or big endian.
 */
public enum SampleEncoding {
	LINEAR_L, LINEAR_B;

	void put(int sample, byte[] buf, int at) {
		byte low = (byte) sample, high = (byte) (sample >> 8);
		buf[at] = this == LINEAR_L ? low : high;
		buf[at + 1] = this == LINEAR_L ? high : low;
	}

	int get(byte[] buf, int at) {
		return this == LINEAR_L ? buf[at + 1] << 8 | buf[at] & 0xFF : buf[at] << 8 | buf[at + 1] & 0xFF;
	}
}
