/*
 * Plays raw PCM from a file or stream through an AudioTrack on the calling thread, and blocks
 * until the input ends or another thread calls close(). playStream claims the player by flipping
 * finished from true to false. playPcm then converts samples into a 512-short buffer and writes
 * each full buffer to the track. Its cleanup closes the input, stops and releases the track and
 * sets finished back, so the player can play again.
 */
package com.dalvolix.libandroid.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.dalvolix.core.Logger;
import com.dalvolix.lan.media.AudioSource;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements a simple WAV file playback to audio output
 */
public class PcmPlayer implements AudioSource {
	private static int bufferSamples = 512;
	private DataInputStream input;
	private AudioTrack track;
	private int bytesPlayed;
	final private String tag = getClass().getSimpleName();
	/**
	 * True while idle; starting true lets the first playStream claim the player.
	 */
	private AtomicBoolean finished = new AtomicBoolean(true);
	private AtomicBoolean stopRequested = new AtomicBoolean(false);

	/**
	 * Plays the given PCM stream
	 * 
	 * @param srate Source sample rate 
	 * @param nchan Source channel count
	 */
	private void playPcm(int srate, int nchan) {
		try {
			// Returning here still runs the finally block, which closes the input and resets
			// finished.
			if ((srate != 11025) && (srate!= 22050)) {
				Logger.log(tag, "pcm format not supported! (" + srate + "," + nchan + ")");
				return;
			}
			if ((nchan <= 0) || (nchan > 2)) {
				Logger.log(tag, "pcm format not supported! (" + srate + "," + nchan + ")");
				return;
			}
			// If close() ran between playStream and this check, finished is already true and
			// nothing is played.
			if (finished.get())
				return;
			bytesPlayed = 0;
			int offset = 0;
			short[] pcm = new short[bufferSamples];
			// One second of mono 16-bit audio: at 22050 Hz that is 44100 bytes.
			int bufSize = srate * 2;
			Logger.log(tag, "Min Buf Size = " + bufSize);

			track = new AudioTrack(AudioManager.STREAM_MUSIC, 
								   srate, 
								   AudioFormat.CHANNEL_OUT_MONO, 
								   AudioFormat.ENCODING_PCM_16BIT, 
								   bufSize, 
								   AudioTrack.MODE_STREAM);

			while(!finished.get()) {
				try {
					int sample;
					if (nchan == 2) {
						// Two-channel input is read as big-endian 16-bit values, one per sample;
						// the track itself is always mono.
						sample = input.readShort();
						bytesPlayed += 2;
					}
					else {
						// Otherwise each byte is unsigned 8-bit: 0x00 maps to -32768, 0x80 to 0
						// and 0xFF to 32512.
						sample = (((int)input.readByte() & 0xFF) - 128) << 8;
						bytesPlayed += 1;
					}
					pcm[offset++] = (short)sample;
				}
				catch (EOFException e) {
					break;
				}

				if (offset >= pcm.length) {
					if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
						track.play();
					track.write(pcm, 0, offset);
					offset = 0;
				}
			}
			// The last, partial buffer is written only if close() has not stopped playback.
			if (offset != 0 && !finished.get()) {
				if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
					track.play();
				Logger.log(tag, "remain bytes =" + offset);
				track.write(pcm, 0, offset);
				track.flush();
			}
			Logger.log(tag, "total=" + bytesPlayed);
		}
		catch (Throwable e) { 
			// A read on a stream that close() has closed fails with an IOException and ends up
			// here.
			Logger.log(tag, "WavPlayback exception");
		}
		finally { 
			try {
				input.close();
			}
			catch (Exception e) {
			}
			if (track != null) {
				if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
					try {
						track.stop(); 
					} catch (Exception e) {
						Logger.log(tag, "Stop WavPlayback exception");
					}
				}
				Logger.log(tag, "PcmPlayback finished " + bytesPlayed);
				try {
					Thread.sleep(1000);
				}
				catch (Exception e) {
				}
				track.release();
			}
			finished.set(true);
		}
	}

	/**
	 * Stops audio playback
	 */
	@Override
	public void close() {
		// The read loop sees finished on its next pass, and closing input makes any later read
		// fail, so playPcm soon exits.
		stopRequested.set(true);
		finished.set(true);
		if (track != null) {
			if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				Logger.log(tag, "User Stop WavPlayback");
				track.pause();
			}
		}
		if (input != null)
			try {
				input.close();
			}
			catch (Exception e) {
			}
	}
	
	@Override
	public void playFile(int srate, int nchan, File src) {
		if (src == null || !src.exists())
			return;
		try {
			playStream(srate, nchan, new FileInputStream(src));
		} catch (FileNotFoundException e) {
			Logger.logException(tag, e);
		}
	}
	
	@Override
	public void playStream(int srate, int nchan, InputStream wavStream) {
		// A null stream is refused before the flag is touched; getAndSet refuses a call while
		// another playback holds the player.
		if (wavStream == null || !finished.getAndSet(false)) {
			Logger.log(tag, "Can't be played again");
			return;
		}
		stopRequested.set(false);
		bytesPlayed = 0;
		input = new DataInputStream(new BufferedInputStream(wavStream));
		// playPcm runs on this thread, so playStream returns only when playback ends.
		playPcm(srate, nchan);
	}
}
