/*
 * Runs AudioSource.playStream on its own thread for the pipe that AudioStreamPlayer fills, then
 * lowers the shared count that playCounted raised for it.
 */
package com.dalvolix.lan.media;

import com.dalvolix.audio.stream.FrameSource;

import java.io.PipedInputStream;
import java.util.concurrent.atomic.AtomicInteger;

class PlayerThread extends Thread {
        private final AudioSource source;
        private final FrameSource track;
        private final int codec;
        private final PipedInputStream pipe;
        private final AtomicInteger activeCount;
		final AudioStreamPlayer player;

        PlayerThread(AudioStreamPlayer player, AudioSource source, FrameSource track, int codec,
                     PipedInputStream pipe, AtomicInteger activeCount) {
			super();
			this.player = player;
			this.source = source;
			this.track = track;
			this.codec = codec;
			this.pipe = pipe;
			this.activeCount = activeCount;
		}

		@Override
        public void run() {
            // Masking keeps the low 16 bits as an unsigned rate, so a stored -21436 becomes 44100.
            source.playStream(track.getHeader().sampleRate & 0xFFFF, codec, pipe);
            activeCount.decrementAndGet();
        }
    }
