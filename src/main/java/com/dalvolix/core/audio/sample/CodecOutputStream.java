package com.dalvolix.core.audio.sample;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes 16-bit samples as the toys' 8-bit unsigned PCM.
 */
public class CodecOutputStream implements CodecWriter {
	private final OutputStream out;

	public CodecOutputStream(OutputStream out) {
		this.out = out;
	}

	@Override
	public void writeSample(int sample) throws IOException {
		out.write((Math.max(-32768, Math.min(32767, sample)) >> 8) + 128);
	}

	@Override
	public void finish() throws IOException {
		out.flush();
	}
}
