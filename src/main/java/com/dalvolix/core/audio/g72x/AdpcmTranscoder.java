package com.dalvolix.core.audio.g72x;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes an ADPCM stream into 16-bit PCM.
 */
public class AdpcmTranscoder {
	private final G72xCodec codec;
	private final SampleEncoding encoding;

	public AdpcmTranscoder(G72xCodec codec, SampleEncoding encoding) {
		this.codec = codec;
		this.encoding = encoding;
	}

	public void convert(InputStream in, OutputStream out) throws IOException {
		OutputStream decoder = new G72xOutputStream(codec, encoding, out);
		in.transferTo(decoder);
		decoder.flush();
	}
}
