/*
 * Playback states for readFrame; RESUME turns into PLAY on the next read.
 */
package com.dalvolix.audio.stream;

enum PlayerState {
	PLAY, STOP, PAUSE, RESUME
}
