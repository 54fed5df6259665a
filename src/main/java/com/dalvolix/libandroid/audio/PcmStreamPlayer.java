package com.dalvolix.libandroid.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.dalvolix.bridge.ServiceType;
import com.dalvolix.bridge.StreamService;
import com.dalvolix.core.Logger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays a toy's stream on the phone: a WAV stream (the 44-byte header, then mono PCM) to the
 * audio output, counting the bytes played.
 */
public class PcmStreamPlayer implements StreamService {
	private final String tag = getClass().getSimpleName();
	private final AtomicBoolean running = new AtomicBoolean(false);
	private final AtomicInteger played = new AtomicInteger();

	/** Plays the stream until it ends or is stopped. */
	@Override
	public void play(InputStream in) {
		played.set(0);
		running.set(true);
		AudioTrack track = null;
		try {
			byte[] header = new byte[44];
			new DataInputStream(in).readFully(header);
			ByteBuffer format = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
			int rate = format.getInt(24);
			int encoding = format.getShort(34) == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
			track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO, encoding,
					rate * 2, AudioTrack.MODE_STREAM);
			track.play();
			byte[] buffer = new byte[4096];
			for (int read; running.get() && (read = in.read(buffer, 0, buffer.length - 1)) > 0; played.addAndGet(read)) {
				// a 16-bit track takes whole samples: an odd read gets its next byte (or drops it at the end)
				if (encoding == AudioFormat.ENCODING_PCM_16BIT && read % 2 != 0)
					read += in.read(buffer, read, 1);
				track.write(buffer, 0, read);
			}
		} catch (IOException e) {
			Logger.logException(tag, e);
		} finally {
			running.set(false);
			if (track != null) {
				track.stop();
				track.release();
			}
		}
	}

	/** Ends the playback: the streamer calls it once it is done or gives up. */
	@Override
	public void stopPlaying() {
		running.set(false);
	}

	@Override
	public boolean isRunning() {
		return running.get();
	}

	/** The bytes played so far. */
	@Override
	public int available() {
		return played.get();
	}

	@Override
	public void stop() {
		stopPlaying();
	}

	@Override
	public ServiceType getType() {
		return ServiceType.LOCALAUDIO_SERVICE;
	}
}
