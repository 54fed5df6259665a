package com.dalvolix.core.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The 44-byte RIFF/WAVE header of mono linear PCM.
 */
public class AudioHeader {

	public static byte[] build(int bitsPerSample, int sampleRate, int numSamples) {
		int blockAlign = bitsPerSample / 8, dataLength = numSamples * blockAlign;
		ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
		header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
		header.putInt(sampleRate).putInt(sampleRate * blockAlign).putShort((short) blockAlign)
				.putShort((short) bitsPerSample);
		header.put("data".getBytes()).putInt(dataLength);
		return header.array();
	}
}
