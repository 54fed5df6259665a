package com.dalvolix.core.audio.g72x;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encodes a stream of 16-bit PCM into ADPCM.
 */
public class AdpcmStreamTranscoder {
	private final G72xCodec codec;
	private final SampleEncoding encoding;

	public AdpcmStreamTranscoder(G72xCodec codec, SampleEncoding encoding) {
		this.codec = codec;
		this.encoding = encoding;
	}

	public void convert(InputStream in, OutputStream out) throws IOException {
		AdpcmState encoder = new AdpcmState(codec);
		DataInputStream samples = new DataInputStream(in);
		byte[] sample = new byte[2];
		int packed;
		while (true) {
			try {
				samples.readFully(sample);
			} catch (EOFException end) {
				break;
			}
			if ((packed = encoder.encode(encoding.get(sample, 0))) >= 0)
				out.write(packed);
		}
		if ((packed = encoder.finish()) >= 0)
			out.write(packed);
		out.flush();
	}
}
