package com.dalvolix.libandroid.audio;

import com.dalvolix.libandroid.jni.AudioDsp;

/**
 * Wrapper for Mpg123 decoder module
 */
public class Mp3Decoder extends AudioDsp {
	/**
	 * Output format, quality and listener are fixed at construction, so every decode call on one
	 * instance uses the same settings.
	 */
	private final int sampleRate;
	private final int channels;
	private final int quality;
	private final Mp3DecodeListener listener;

	/**
	 * Ctor
	 * @param sampleRate The resulting sample rate
	 * @param channels The resulting number of channels
	 * @param quality DSP quality parameter
	 * @param listener Decoder progress listener
	 */
	public Mp3Decoder(int sampleRate, int channels, int quality, Mp3DecodeListener listener) {
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.quality = quality;
		this.listener = listener;
	}
	
	/**
	 * Ctor1 - quality will be set to 1
	 * @param sampleRate The resulting sample rate
	 * @param channels The resulting number of channels
	 * @param listener Decoder progress listener
	 */
	public Mp3Decoder(int sampleRate, int channels, Mp3DecodeListener listener) {
		// Delegates with a quality of 1.
		this(sampleRate, channels, 1, listener);
	}
	
	/**
	 * Decodes the entire input MP3 file, generating the output file
	 * @param mp3 Source MP3
	 * @param pcm Decoded PCM file
	 * @return <value>true</value> on success
	 */
	public boolean decode(String mp3, String pcm) {
		// Passes -1 as the duration, which this overload uses to request the entire file.
		return mpg123(mp3, pcm, sampleRate, channels, quality, -1, listener);
	}

	/**
	 * Decodes the given seconds of the input MP3 file, generating the output file
	 * @param mp3 Source MP3
	 * @param pcm Decoded PCM file
	 * @param seconds The number of seconds to decode
	 * @return <value>true</value> on success
	 */
	public boolean decode(String mp3, String pcm, int seconds) {
		return mpg123(mp3, pcm, sampleRate, channels, quality, seconds, listener);
	}
}
