package com.dalvolix.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvolix.audio.stream.AudioFrameReader;
import com.dalvolix.audio.stream.StreamHeader;
import com.dalvolix.core.TempDirectory;
import com.dalvolix.core.audio.AudioHeader;
import com.dalvolix.core.audio.g72x.G72xCodec;
import com.dalvolix.core.audio.g72x.G72xOutputStream;
import com.dalvolix.core.audio.g72x.SampleEncoding;
import com.dalvolix.lan.media.AudioSink;
import com.dalvolix.lan.media.AudioSource;
import com.dalvolix.lan.media.AudioStreamPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AdpcmCodecTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The recorder's own transcoding, without the Android player and writer. */
	AbstractAudioRecorder recorder = new AbstractAudioRecorder() {
		public boolean convert(int id, File to) {
			return false;
		}

		public AudioSink createWriter() {
			return null;
		}

		public AudioSource createPlayer() {
			return null;
		}
	};

	@Before
	public void tempDir() throws Exception {
		TempDirectory.setTempDir(folder.newFolder("tmp"));
	}

	/** Two tones, a second at 11025 Hz, in whole bytes of code words at every rate. */
	static short[] voice() {
		short[] s = new short[11024];
		for (int i = 0; i < s.length; i++)
			s[i] = (short) (6000 * Math.sin(2 * Math.PI * 440 * i / 11025.0) + 3000 * Math.sin(2 * Math.PI * 1270 * i / 11025.0));
		return s;
	}

	static byte[] bigEndian(short[] s) {
		ByteBuffer b = ByteBuffer.allocate(s.length * 2);
		for (short v : s)
			b.putShort(v);
		return b.array();
	}

	static short[] samples(byte[] pcm, ByteOrder order) {
		short[] s = new short[pcm.length / 2];
		ByteBuffer.wrap(pcm).order(order).asShortBuffer().get(s);
		return s;
	}

	/** Error energy over signal energy, after the coder's first tenth has settled. */
	static double noiseRatio(short[] in, short[] out) {
		double signal = 0, error = 0;
		for (int i = in.length / 10; i < in.length; i++) {
			signal += (double) in[i] * in[i];
			error += (double) (in[i] - out[i]) * (in[i] - out[i]);
		}
		return Math.sqrt(error / signal);
	}

	@Test
	public void pcmEncodedAndDecodedComesBackClose() throws Exception {
		short[] voice = voice();
		File pcm = folder.newFile("voice.pcm");
		Files.write(pcm.toPath(), bigEndian(voice));
		int[] kinds = { 3, 4, 5 };
		double[] bounds = { 0.06, 0.025, 0.012 };
		for (int k = 0; k < kinds.length; k++) {
			File adpcm = recorder.encode(pcm, kinds[k]);
			assertEquals("kind " + kinds[k] + " packs " + kinds[k] + " bits a sample",
					(voice.length * kinds[k] + 7) / 8, adpcm.length());
			File back = folder.newFile("back" + k);
			assertTrue(recorder.decode(adpcm, kinds[k], back));
			short[] decoded = samples(Files.readAllBytes(back.toPath()), ByteOrder.BIG_ENDIAN);
			assertEquals(voice.length, decoded.length);
			double ratio = noiseRatio(voice, decoded);
			assertTrue("kind " + kinds[k] + " noise ratio " + ratio, ratio < bounds[k]);
		}
	}

	@Test
	public void decodingStreamWritesTheByteOrderAsked() throws Exception {
		File pcm = folder.newFile("voice.pcm");
		Files.write(pcm.toPath(), bigEndian(voice()));
		byte[] codes = Files.readAllBytes(recorder.encode(pcm, 4).toPath());
		ByteArrayOutputStream little = new ByteArrayOutputStream(), big = new ByteArrayOutputStream();
		try (G72xOutputStream l = new G72xOutputStream(G72xCodec.G721, SampleEncoding.LINEAR_L, little);
				G72xOutputStream b = new G72xOutputStream(G72xCodec.G721, SampleEncoding.LINEAR_B, big)) {
			l.write(codes);
			for (byte c : codes)
				b.write(c);
		}
		assertEquals(codes.length * 4, little.size());
		short[] fromLittle = samples(little.toByteArray(), ByteOrder.LITTLE_ENDIAN);
		assertTrue(noiseRatio(voice(), fromLittle) < 0.025);
		assertEquals(java.util.Arrays.toString(fromLittle),
				java.util.Arrays.toString(samples(big.toByteArray(), ByteOrder.BIG_ENDIAN)));
	}

	@Test
	public void wavHeaderIsValidRiffWave() {
		ByteBuffer h = ByteBuffer.wrap(AudioHeader.build(16, 11025, 5000)).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(44, h.capacity());
		assertEquals("RIFF", tag(h, 0));
		assertEquals(36 + 10000, h.getInt(4));
		assertEquals("WAVE", tag(h, 8));
		assertEquals("fmt ", tag(h, 12));
		assertEquals(16, h.getInt(16));
		assertEquals(1, h.getShort(20));
		assertEquals(1, h.getShort(22));
		assertEquals(11025, h.getInt(24));
		assertEquals(22050, h.getInt(28));
		assertEquals(2, h.getShort(32));
		assertEquals(16, h.getShort(34));
		assertEquals("data", tag(h, 36));
		assertEquals(10000, h.getInt(40));
		assertEquals("8-bit data is a byte a sample", 5000,
				ByteBuffer.wrap(AudioHeader.build(8, 11025, 5000)).order(ByteOrder.LITTLE_ENDIAN).getInt(40));
	}

	static String tag(ByteBuffer b, int at) {
		return new String(b.array(), at, 4);
	}

	@Test
	public void streamPlayerDecodesAFmtFrameFile() throws Exception {
		File pcm = folder.newFile("voice.pcm");
		short[] voice = voice();
		Files.write(pcm.toPath(), bigEndian(voice));
		byte[] codes = Files.readAllBytes(recorder.encode(pcm, 4).toPath());
		ByteArrayOutputStream fmt = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(fmt);
		out.writeInt(StreamHeader.MAGIC_NUMBER);
		out.writeInt(codes.length);
		out.writeShort(11025);
		out.write(new byte[] { 4, 0, 0, 1 });
		out.writeShort(0);
		for (int at = 0; at < codes.length; at += 512) {
			int n = Math.min(512, codes.length - at);
			out.writeShort(StreamHeader.PACKET_DATA);
			out.write(new byte[] { 0, 0, 0, 0, (byte) (n >> 8), (byte) n });
			out.write(codes, at, n);
		}
		out.writeShort(StreamHeader.PACKET_END);
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		int[] rate = new int[2];
		AudioSource speaker = new AudioSource() {
			public void playFile(int frameRate, int codecId, File file) {
			}

			public void playStream(int frameRate, int codecId, InputStream stream) {
				rate[0] = frameRate;
				rate[1] = codecId;
				try {
					stream.transferTo(played);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}

			public void close() {
			}
		};
		assertTrue(new AudioStreamPlayer().play(
				new AudioFrameReader(new ByteArrayInputStream(fmt.toByteArray()), true, false), speaker));
		assertEquals(11025, rate[0]);
		assertEquals("16-bit PCM", 2, rate[1]);
		short[] decoded = samples(played.toByteArray(), ByteOrder.BIG_ENDIAN);
		assertEquals(voice.length, decoded.length);
		assertTrue(noiseRatio(voice, decoded) < 0.025);
	}
}
