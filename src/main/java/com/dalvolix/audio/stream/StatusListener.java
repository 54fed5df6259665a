/*
 * Receives StreamHeader status bits ORed together by AudioFrameReader.
 */
package com.dalvolix.audio.stream;

public interface StatusListener {
	public void onStatusChanged(int state);
}
