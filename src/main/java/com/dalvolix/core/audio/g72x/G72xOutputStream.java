package com.dalvolix.core.audio.g72x;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Decodes the packed ADPCM code words written to it into 16-bit PCM on the wrapped stream.
 */
public class G72xOutputStream extends FilterOutputStream {
	private final AdpcmState decoder;
	private final SampleEncoding encoding;

	public G72xOutputStream(G72xCodec codec, SampleEncoding encoding, OutputStream out) {
		super(out);
		this.decoder = new AdpcmState(codec);
		this.encoding = encoding;
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		byte[] pcm = new byte[len * 6];
		int n = 0;
		for (int i = off; i < off + len; i++)
			n += decoder.decode(b[i], encoding, pcm, n);
		out.write(pcm, 0, n);
	}
}
