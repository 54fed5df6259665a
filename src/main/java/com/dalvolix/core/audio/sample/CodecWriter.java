package com.dalvolix.core.audio.sample;

import java.io.IOException;

/**
 * Writes PCM samples one at a time.
 */
public interface CodecWriter {

	void writeSample(int sample) throws IOException;

	void finish() throws IOException;
}
