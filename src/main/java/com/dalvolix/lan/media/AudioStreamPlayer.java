/*
 * Plays a FrameSource through a pipe. The calling thread reads frames and writes each data payload
 * into a wrapper chosen by the header format. Meanwhile PlayerThread gives the pipe's reading end
 * to AudioSource.playStream. The shared counter rises once for the caller and once for the player
 * thread, and each part lowers it when it ends. playCounted blocks until the stream ends, then
 * closes the wrapper and waits up to 5 seconds for the player.
 */
package com.dalvolix.lan.media;

import com.dalvolix.core.FileUtils;
import com.dalvolix.core.Logger;
import com.dalvolix.core.audio.g72x.G72xCodec;
import com.dalvolix.core.audio.g72x.G72xOutputStream;
import com.dalvolix.core.audio.g72x.SampleEncoding;
import com.dalvolix.audio.stream.FrameSource;
import com.dalvolix.audio.stream.StreamHeader;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioStreamPlayer {

	private static String TAG = AudioStreamPlayer.class.getSimpleName();

	public boolean play(FrameSource src, AudioSource target) {
		return playCounted(src, target, new AtomicInteger());
	}

	public boolean playCounted(FrameSource src, AudioSource target, AtomicInteger threadCount) {
		OutputStream wrapper = null;
		PipedOutputStream cdecIn = null;
		PlayerThread playThread = null;
		int formatId = 0;
		threadCount.incrementAndGet();
		try {
			cdecIn = new PipedOutputStream();
			// Formats 3, 4 and 5 go through a G72x stream with the matching codec as id 2, 8 goes
			// straight into the pipe as id 1, and 16 is only buffered, as id 2. Any other format
			// is refused before the source starts.
			switch (src.getHeader().format) {
			case 3:
				wrapper = new G72xOutputStream(G72xCodec.G723_24, SampleEncoding.LINEAR_B, cdecIn);
				formatId = 2;
				break;
			case 4:
				wrapper = new G72xOutputStream(G72xCodec.G721, SampleEncoding.LINEAR_B, cdecIn);
				formatId = 2;
				break;
			case 5:
				wrapper = new G72xOutputStream(G72xCodec.G723_40, SampleEncoding.LINEAR_B, cdecIn);
				formatId = 2;
				break;
			case 8:
				wrapper = cdecIn;
				formatId = 1;
				break;
			case 16:
				wrapper = new BufferedOutputStream(cdecIn);
				formatId = 2;
				break;
			default:
				FileUtils.closeQuietly(cdecIn);
				return false;
			}
			if (!src.play()) {
				return false;
			}
			PipedInputStream tunnel = new PipedInputStream(cdecIn);
			threadCount.incrementAndGet();
			playThread = new PlayerThread(this, target, src, formatId, tunnel, threadCount);
			playThread.start();
			int schedCntr = 0;
			readLoop:
			while (src.isActive()) {
				byte[] block = src.readFrame();
				if (block == null) {
					Logger.log(TAG, "play Stream abnormal end!");
					return false;
				}
				// The packet type is the first two bytes, big-endian: bytes 0x01, 0x02 give 258.
				switch ((block[0] << 8) | (block[1] & 0xFF)) {
				case StreamHeader.PACKET_DATA:
					// audio payload follows an 8-byte frame header
					if ((block[4] & 0xFF) == 0) {
						wrapper.write(block, 8, block.length - 8);
					}
					schedCntr = 0;
					break;
				case StreamHeader.PACKET_ERROR:
					// Only the first error in a run of errors flushes; the next data packet resets
					// the count.
					if (schedCntr == 0) {
						wrapper.flush();
					}
					schedCntr++;
					break;
				case StreamHeader.PACKET_END:
					// flush and end playback
					wrapper.flush();
					break readLoop;
				}
			}
			return true;
		} catch (IOException ex) {
			Logger.logException(TAG, ex);
			return false;
		} finally {
			threadCount.decrementAndGet();
			// Closing the wrapper before joining lets the pipe's reader reach end of stream where
			// the wrapper closes the pipe, so the join need not wait out its 5 seconds.
			FileUtils.closeQuietly(wrapper);
			if (playThread != null) {
				try {
					playThread.join(5000L);
				} catch (InterruptedException ex) {
					Logger.logException(TAG, ex);
				}
			}
		}
	}
}
