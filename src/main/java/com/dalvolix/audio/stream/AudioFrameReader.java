/*
 * Reads a big-endian framed audio stream. The constructor checks an optional magic int and parses
 * the fixed stream header, then each readFrame call returns one frame and hands it to the frame
 * listeners. Play, pause, resume and stop only change a state field that the next readFrame
 * consults. Volume changes wait in an atomic and take priority over stream data, coming out as a
 * small control frame on the next read. Once the end marker, an unknown code or an I/O error is
 * met, finished stays true and every later read returns null.
 */
package com.dalvolix.audio.stream;

import com.dalvolix.core.FileUtils;
import com.dalvolix.core.Logger;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioFrameReader implements FrameSource {

	private static String TAG = AudioFrameReader.class.getSimpleName();

	/**
	 * Set from autoClose; decides whether an I/O error in readFrame, or a call to close(),
	 * releases the input, leaving it with the caller otherwise.
	 */
	private final boolean closeOnError;
	private StreamHeader streamHeader;
	private DataInputStream input;
	private boolean finished;
	private StatusListener statusListener;
	private Bounds bounds;
	/**
	 * Guarded by its own monitor in notifyFrame, and listeners run while that lock is held.
	 */
	private List frameListeners = new ArrayList();
	/**
	 * Starts at STOP, so play() must come before reading, or the first stream read returns
	 * END_HEADER and ends the stream.
	 */
	private PlayerState state = PlayerState.STOP;
	/**
	 * Pending volume 0..10, or -1 when none is pending; it starts at 0, so the first readFrame
	 * returns a volume frame rather than stream data.
	 */
	private AtomicInteger gain = new AtomicInteger();
	private byte[] header;

	public AudioFrameReader(File src) throws IOException {
		this(new BufferedInputStream(new FileInputStream(src)), true, false);
	}

	public AudioFrameReader(InputStream in, boolean autoClose, boolean skipHeader)
			throws IOException {
		// Template for volume frames: the first two bytes equal SKIP_HEADER, and byte 3 is
		// overwritten with the attenuation on each use.
		this.header = new byte[] { (byte) 0x55, (byte) 0xDD, 2, 0 };
		this.closeOnError = autoClose;
		streamHeader = new StreamHeader();
		input = new DataInputStream(in);

		// With skipHeader the caller has already consumed the magic int, so parsing starts at the
		// length field.
		if (!skipHeader) {
			int code = input.readInt();
			Logger.log(TAG, "code=" + code);
			if (code != StreamHeader.MAGIC_NUMBER) {
				// The input is closed here whatever autoClose says, since the caller gets no
				// reader to close it through.
				FileUtils.closeQuietly(input);
				throw new IOException();
			}
		}
		// Header layout after the magic: int length, short sample rate, four single bytes, then
		// two bytes read and dropped, twelve bytes in all.
		streamHeader.length = input.readInt();
		streamHeader.sampleRate = input.readShort();
		streamHeader.format = input.readByte();
		streamHeader.insertPoint = input.readByte();
		streamHeader.ackMode = input.readByte();
		streamHeader.channels = input.readByte();
		input.readShort();
		Logger.log(TAG, "length = " + streamHeader.length);
		Logger.log(TAG, "sample rate = " + streamHeader.sampleRate);
		Logger.log(TAG, "format = " + streamHeader.format);
		Logger.log(TAG, "insert point = " + streamHeader.insertPoint);
		Logger.log(TAG, "ack mode = " + streamHeader.ackMode);
		Logger.log(TAG, "nChannel = " + streamHeader.channels);
		finished = false;
	}

	private void notifyFrame(int type, byte[] data) {
		synchronized (frameListeners) {
			for (Iterator iter = frameListeners.iterator(); iter.hasNext();) {
				FrameListener f = (FrameListener) iter.next();
				f.onFrame(type, data);
			}
		}
	}

	public void stop() {
		state = PlayerState.STOP;
	}

	public void setAckMode(int mode) {
		streamHeader.ackMode = (byte) mode;
	}

	public void setStatusListener(StatusListener listener) {
		this.statusListener = listener;
	}

	public void setBounds(Bounds bounds) {
		this.bounds = bounds;
	}

	/**
	 * Clamps to 0..10 and returns the stored value, e.g. 15 gives 10 and -3 gives 0; the frame
	 * goes out on the next readFrame.
	 */
	public int setVolume(int volume) {
		int newvolume = Math.max(Math.min(10, volume), 0);
		gain.set(newvolume);
		return newvolume;
	}

	public boolean isActive() {
		return !finished;
	}

	public byte[] readFrame() {

		byte[] frame = null;

		try {

			// Once finished, each call notifies PACKET_END with no data and returns null.
			if (finished) {
				// end of stream
				notifyFrame(StreamHeader.PACKET_END, null);
			} else {
				// getAndSet(-1) consumes the pending volume so it is sent once; a second setVolume
				// before the next read replaces the first.
				final int newGain = gain.getAndSet(-1);
				if (newGain >= 0) {
					frame = Arrays.copyOf(header, 4);
					// Attenuation goes in the high nibble: volume 7 gives (10 - 7) << 4 = 0x30,
					// volume 0 gives 0xA0.
					frame[3] = (byte) ((10 - newGain) << 4);
				} else {

					short code = 0;

					switch (state) {
					case STOP:
						code = StreamHeader.PACKET_END;
						break;
					// RESUME switches back to PLAY and falls through to read the next code in the
					// same call.
					case RESUME:
						state = PlayerState.PLAY;
					case PLAY:
						code = input.readShort();
						break;
					// PAUSE lands here, so a paused reader returns ERROR_HEADER on every call
					// without touching the input.
					default:
						code = StreamHeader.PACKET_ERROR;
						break;
					}

					switch (code) {
					case StreamHeader.PACKET_DATA: {

						byte[] buf = new byte[8];

						// The six bytes after the code fill buf[2..7], and the code is rewritten
						// as DATA_HEADER in buf[0..1], giving the frame an eight-byte header.
						input.readFully(buf, 2, 6);
						buf[0] = (byte) 0x55;
						buf[1] = (byte) 0xaa;

						// buf[6..7] is an unsigned big-endian count, 0..65535, whose unit depends
						// on the format byte.
						int len = ((buf[6] & 0xff) << 8) | (buf[7] & 0xff);

						// the format byte decides the payload size
						final int format = buf[4] & 0xff;

						// Payload bytes by format: 0x00 and 0xff len, 0x01 4*len, 0x02 2*len+4,
						// 0x03 and 0x05 len+4, 0x04 and 0x06 4*len+4; e.g. format 0x02 with len 10
						// gives 8 + 24 = 32 bytes.
						switch (format) {
						case 0x00:
							len += 8;

							frame = Arrays.copyOf(buf, len);
							input.readFully(frame, 8, frame.length - 8);

							// Only format 0x00 reports on every frame, turning bit 0 of frame[2]
							// into CHANGED or FIXED, ORed with PLAYING; the other formats report
							// only when that bit is set.
							if (statusListener != null) {
								statusListener.onStatusChanged((((frame[2] & 0x01) != 0) ? StreamHeader.STATUS_BITRATE_CHANGED
										: StreamHeader.STATUS_BITRATE_FIXED)
										| StreamHeader.STATUS_PLAYING);
							}
							notifyFrame(StreamHeader.PACKET_DATA, frame);
							break;
						case 0x01:
							frame = Arrays.copyOf(buf, buf.length + 4 * len);

							input.readFully(frame, 8, frame.length - 8);

							if (statusListener != null
									&& (frame[2] & 0x01) != 0) {
								statusListener
										.onStatusChanged(StreamHeader.STATUS_BITRATE_CHANGED);
							}

							notifyFrame(StreamHeader.PACKET_DATA, frame);
							break;
						case 0x02:
							frame = Arrays.copyOf(buf, buf.length + len * 2 + 4);

							input.readFully(frame, 8, frame.length - 8);

							if (statusListener != null
									&& (frame[2] & 0x01) != 0) {
								statusListener
										.onStatusChanged(StreamHeader.STATUS_BITRATE_CHANGED);
							}
							notifyFrame(StreamHeader.PACKET_DATA, frame);
							break;
						case 0x03:
							frame = Arrays.copyOf(buf, buf.length + len + 4);
							input.readFully(frame, 8, frame.length - 8);

							if (statusListener != null
									&& (frame[2] & 0x01) != 0) {
								statusListener
										.onStatusChanged(StreamHeader.STATUS_BITRATE_CHANGED);
							}
							notifyFrame(StreamHeader.PACKET_DATA, frame);
							break;
						case 0x04: {
							frame = Arrays.copyOf(buf, buf.length + len * 4 + 4);

							input.readFully(frame, 8, frame.length - 8);

							if (statusListener != null
									&& (frame[2] & 0x01) != 0) {
								statusListener
										.onStatusChanged(StreamHeader.STATUS_BITRATE_CHANGED);
							}
							notifyFrame(StreamHeader.PACKET_DATA, frame);
						}
							break;
						case 0x05:
							frame = Arrays.copyOf(buf, buf.length + len + 4);

							input.readFully(frame, 8, frame.length - 8);

							if (statusListener != null
									&& (frame[2] & 0x01) != 0) {
								statusListener
										.onStatusChanged(StreamHeader.STATUS_BITRATE_CHANGED);
							}

							notifyFrame(StreamHeader.PACKET_DATA, frame);
							break;
						case 0x06:
							frame = Arrays.copyOf(buf, buf.length + 4 * len + 4);

							input.readFully(frame, 8, frame.length - 8);

							if (statusListener != null
									&& (frame[2] & 0x01) != 0) {
								statusListener
										.onStatusChanged(StreamHeader.STATUS_BITRATE_CHANGED);
							}

							notifyFrame(StreamHeader.PACKET_DATA, frame);
							break;
						case 0xff: {
							len += 8;
							frame = Arrays.copyOf(buf, len);
							input.readFully(frame, 8, frame.length - 8);

							if (statusListener != null
									&& (frame[2] & 0x01) != 0) {
								statusListener
										.onStatusChanged(StreamHeader.STATUS_BITRATE_CHANGED);
							}

							notifyFrame(StreamHeader.PACKET_DATA, frame);
						}
							break;
						// An unknown format ends the stream with frame left null, and the eight
						// header bytes already read are dropped.
						default:
							Logger.log(TAG, "ERROR 1");
							finished = true;
							notifyFrame(StreamHeader.PACKET_END, null);
						}

					}
						break;
					// Skip codes reach listeners as errors.
					case StreamHeader.PACKET_ERROR:
					case StreamHeader.PACKET_SKIP:
						frame = ERROR_HEADER;
						notifyFrame(StreamHeader.PACKET_ERROR, frame);
						break;
					case StreamHeader.PACKET_END:
						frame = END_HEADER;
						finished = true;
						notifyFrame(StreamHeader.PACKET_END, frame);
						break;
					// Any unrecognised code ends the stream and null is returned.
					default:
						Logger.log(TAG, "ERROR 2");
						finished = true;

						notifyFrame(StreamHeader.PACKET_END, null);
						break;
					}

				}
			}
		} catch (IOException e) {
			// I/O errors, including a short read at end of input, end the stream instead of
			// reaching the caller.
			Logger.logException(TAG, e);
			if (closeOnError) {
				FileUtils.closeQuietly(input);
			}
			finished = true;
			notifyFrame(StreamHeader.PACKET_END, null);
		}
		return frame;
	}

	public StreamHeader getHeader() {
		return streamHeader;
	}

	public boolean play() {
		state = PlayerState.PLAY;
		return true;
	}

	/**
	 * Closes only when the reader was built with autoClose; otherwise the caller owns the stream.
	 */
	public void close() {
		if (closeOnError) {
			FileUtils.closeQuietly(input);
		}
	}

	public boolean pause() {
		state = PlayerState.PAUSE;
		return true;
	}

	/**
	 * Only a paused reader can resume; from PLAY or STOP this returns false and changes nothing.
	 */
	public boolean resume() {
		if (state == PlayerState.PAUSE) {
			state = PlayerState.RESUME;
			return true;
		}
		return false;
	}
}
