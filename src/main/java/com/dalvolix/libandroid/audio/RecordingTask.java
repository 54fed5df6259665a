/*
 * Worker that PcmRecorder runs on its own thread. It reads 16-bit samples from an AudioRecord and
 * writes each one to the output as a big-endian short while the owner's recording flag is set.
 * When it exits, it closes the output, releases the recorder and calls owner.stopRecording(),
 * which clears the flag and wakes recordFor.
 */
package com.dalvolix.libandroid.audio;

import android.media.AudioRecord;

import com.dalvolix.core.FileUtils;
import com.dalvolix.core.Logger;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

class RecordingTask implements Runnable {
	final PcmRecorder owner;
	private final AudioRecord recorder;
	private final OutputStream output;
	private final int bufferSize;

	RecordingTask(PcmRecorder owner, AudioRecord recorder, OutputStream output, int bufferSize) {
		this.owner = owner;
		this.recorder = recorder;
		this.output = output;
		this.bufferSize = bufferSize;
	}

	@Override
	public void run() {
		DataOutputStream data = null;
		try {
			data = new DataOutputStream(new BufferedOutputStream(output));
			int read = 0;
			Logger.log(owner.tag, "buffer size " + bufferSize);
			// getMinBufferSize returns a negative value on error; that skips recording, but the
			// cleanup below still runs.
			if (bufferSize >= 0) {
				short[] buffer = new short[bufferSize];
				recorder.startRecording();
				while (owner.recording.get()) {
					// A negative error result from read makes the for loop write nothing.
					read = recorder.read(buffer, 0, buffer.length);
					for (int i = 0; i < read; i++) {
						data.writeShort(buffer[i]);
					}
				}
				recorder.stop();
			}
		} catch (Exception e) {
			Logger.log(owner.tag, "Recording exception");
			Logger.logException(owner.tag, e);
		}
		finally {
			Logger.log(owner.tag, "Recording done");
			FileUtils.closeQuietly(data);
			recorder.release();
			owner.stopRecording();
		}
	}
}
