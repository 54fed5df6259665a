package com.dalvolix.libandroid.jni;

import com.dalvolix.audio.stream.FrameSource;
import com.dalvolix.audio.stream.StreamHeader;
import com.dalvolix.core.audio.g72x.AdpcmStreamTranscoder;
import com.dalvolix.core.audio.g72x.G72xCodec;
import com.dalvolix.core.audio.g72x.SampleEncoding;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * The MP3 decoder behind AudioDsp.mpg123: JLayer decodes the file, its samples are mixed to mono and
 * resampled to the rate asked for, then written as 16-bit big-endian PCM, or as 4-bit ADPCM (G.721) in the
 * frames of an audio stream file (its header, 255-byte frames, the end header).
 */
final class Mp3Transcoder {

	static boolean transcode(String inputPath, String outputPath, int sampleRate, int packedFormat, int duration,
			AudioDsp.AudioDspListener listener) {
		boolean success = false;
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		try (InputStream in = new BufferedInputStream(new FileInputStream(inputPath))) {
			Bitstream mp3 = new Bitstream(in);
			Decoder decoder = new Decoder();
			Header frame = mp3.readFrame();
			if (frame != null && listener.onStart(1, sampleRate, AudioDsp.AUDIO_ENCODING_LINEAR, AudioDsp.ENDIAN_BIG)) {
				long limit = duration > 0 ? (long) duration * sampleRate : Long.MAX_VALUE;
				long total = Math.min(limit, (long) (frame.total_ms((int) new File(inputPath).length()) * sampleRate / 1000));
				DataOutputStream samples = new DataOutputStream(pcm);
				double position = 0;
				long written = 0;
				boolean cancelled = false;
				for (; frame != null && written < limit && !cancelled; frame = mp3.readFrame()) {
					SampleBuffer decoded = (SampleBuffer) decoder.decodeFrame(frame, mp3);
					int channels = decoded.getChannelCount();
					short[] buffer = decoded.getBuffer();
					double step = (double) decoder.getOutputFrequency() / sampleRate;
					// the mono samples of this frame at the output rate, picked at each output instant
					for (; position < decoded.getBufferLength() / channels && written < limit; position += step, written++) {
						int at = (int) position * channels, sum = 0;
						for (int c = 0; c < channels; c++)
							sum += buffer[at + c];
						samples.writeShort(sum / channels);
					}
					position -= decoded.getBufferLength() / channels;
					mp3.closeFrame();
					cancelled = !listener.onProgress(written, Math.max(total, written), sampleRate, frame.bitrate());
				}
				success = !cancelled && written > 0;
			}
		} catch (Exception e) {
			success = false;
		}
		try {
			if (success)
				write(pcm.toByteArray(), outputPath, sampleRate, packedFormat);
		} catch (IOException e) {
			success = false;
		}
		listener.onCompleted(success);
		return success;
	}

	private static void write(byte[] pcm, String outputPath, int sampleRate, int packedFormat) throws IOException {
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(outputPath)))) {
			if (packedFormat != AudioDsp.PACKED_ADPCM_4BITS) {
				out.write(pcm);
				return;
			}
			ByteArrayOutputStream codes = new ByteArrayOutputStream();
			new AdpcmStreamTranscoder(G72xCodec.G721, SampleEncoding.LINEAR_B).convert(new ByteArrayInputStream(pcm),
					codes);
			// rate, format, insert point, ack mode, channels
			out.writeInt(StreamHeader.MAGIC_NUMBER);
			out.writeInt(0xFFFFFFFF);
			out.writeShort(sampleRate);
			out.write(new byte[] { 4, 0, 1, 1 });
			out.writeShort(0);
			byte[] code = codes.toByteArray();
			for (int at = 0; at < code.length; at += 255) {
				int length = Math.min(255, code.length - at);
				out.write(new byte[] { 0x55, (byte) 0xAA, 0, 0, 0, 0, 0, (byte) length });
				out.write(code, at, length);
			}
			out.write(FrameSource.END_HEADER);
		}
	}
}
