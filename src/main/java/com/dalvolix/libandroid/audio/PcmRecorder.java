package com.dalvolix.libandroid.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dalvolix.core.Logger;
import com.dalvolix.lan.media.AudioSink;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Simple class that provides data streaming from the default audio input to an OutputStream.
 */
public class PcmRecorder implements AudioSink {
	final String tag = getClass().getSimpleName();
	private Thread recordingThread = null;
	/**
	 * Polled by RecordingTask: clearing it ends the capture loop.
	 */
	final AtomicBoolean recording = new AtomicBoolean(false);
	private final Object lock = new Object();
	
	/**
	 * Stops the current recording
	 */
	@Override
	public void stopRecording() {
		recording.set(false); 
		// Wakes recordFor early from its timed wait.
		synchronized(lock) {
			lock.notifyAll();
		}
	}

	/**
	 * Initiates the recording and marshalling to the local file system
	 * @param seconds Recording length
	 * @param dest Destination File
	 * @throws IOException
	 */
	@Override
	public void recordToFile(int srate, File dest, int seconds) throws IOException {
		recordFor(srate, new FileOutputStream(dest), seconds);
		
		// Truncate output to the requested duration
		if (dest.length() > seconds * srate * 2) {
			RandomAccessFile truncate = new RandomAccessFile(dest, "rw");
			truncate.setLength(seconds * srate * 2);
			truncate.close();
		}
	}
	
	/**
	 * Initiates the recording and marshalling to the given <value>OutputStream</value>
	 * @param output Audio terminal
	 * @throws IOException 
	 */
	@Override
	public void record(int srate, OutputStream output) throws IOException {
		if (srate != 22050 && srate != 11025)
			throw new IOException("Unsupported sampling rate");
		// While a recording is already running, this call does nothing and throws nothing.
		if (!recording.getAndSet(true)) {
			try {
				int minBufferSize = AudioRecord.getMinBufferSize(srate, 
																 AudioFormat.CHANNEL_IN_MONO, 
																 AudioFormat.ENCODING_PCM_16BIT);
				AudioRecord recorder = new AudioRecord(
						MediaRecorder.AudioSource.MIC, 
												srate, 
												AudioFormat.CHANNEL_IN_MONO, 
												AudioFormat.ENCODING_PCM_16BIT, 
												minBufferSize);
				recordingThread = new Thread(new RecordingTask(this, recorder, output, minBufferSize));
				recordingThread.start();
			} catch (Throwable e) {
				Logger.log(tag, "Recording failed");
				recording.set(false);
				throw new IOException();
			}
		}
	}
	
	/**
	 * Records the given time range.
	 * @param output Target stream
	 * @param seconds Duration in seconds
	 * @throws IOException 
	 */
	@Override
	public void recordFor(int srate, OutputStream output, int seconds) throws IOException {
		record(srate, output);
		try {
			synchronized(lock) {
				// Waits up to the given duration or until stopRecording(). A duration of 0 waits
				// until stopRecording() is called.
				lock.wait(seconds * 1000);
			}
			recording.set(false);
			// Gives the task time to flush and close the output before the file is measured.
			recordingThread.join(3000); // should be quite enough
		}
		catch (InterruptedException e) {}
		finally {
			recording.set(false);
			recordingThread = null;
		}
	}
}
