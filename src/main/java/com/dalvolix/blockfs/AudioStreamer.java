/*
 * Streams a byte range of audio from a frame sink to the registry's local audio service. A header
 * is built from the format and length, and a supplier thread is fed byte arrays through enqueue()
 * while holding the write end of a pipe; a consumer thread gets the read end together with the
 * service. The main loop reads chunks, throttles itself against the service's available() count,
 * and retries a failed read once from the last enqueued position. Progress goes to the session as
 * an array of total length, supplied, consumed and a state code, and every exit path reports END
 * exactly once.
 */
package com.dalvolix.blockfs;

import com.dalvolix.bridge.StreamService;
import com.dalvolix.bridge.ServiceRegistry;
import com.dalvolix.bridge.ServiceType;
import com.dalvolix.core.Logger;
import com.dalvolix.core.audio.AudioHeader;
import com.dalvolix.j.dispatch.ProtocolException;
import com.dalvolix.j.dispatch.TimeoutError;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ProgressKind;
import com.dalvolix.storage.ProgressStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public abstract class AudioStreamer extends PayloadFactory {
	protected final int successCode = 0;               // Streaming finished normally.
	protected final int noDataCode = -1;               // Reading the user bytes failed twice.
	protected final int stoppedCode = -2;              // Player stopped.
	protected final int limitCode = -3;                // Player made no progress while data was pending.
	protected final int timeoutCode = -4;              // Player made no progress after the last data.
	protected final int playerErrorCode = -10;         // TimeoutError occurred.
	protected final int ioErrorCode = -11;             // I/O exception occurred.
	protected final int interruptedCode = -12;         // Streaming interrupted.
	protected final int failureCode = -13;             // ProtocolException occurred.
	protected final int unknownErrorCode = -14;
	
	/**
	 * Subclasses choose the type code; the factory always receives 0 as its second argument.
	 */
	public AudioStreamer(int typeCode) {
		super(typeCode, 0);
	}

	/*
	 * Reads the audio data chunk by chunk from the frame sink, feeds it through a pipe to the
	 * local audio service and reports the progress to the session.
	 */
	protected boolean streamAudio(DeviceSession session, FrameSink frameSink, int paramStart, int format, int paramLength) {
		int state = successCode;
		int supplied = 0;
		int consumed = 0;
		float multiplier = 1.0f;
		StreamService aService = null;
		byte[] outPrefixBuffer = null;

		// Formats 3, 4 and 5 use a multiplier of 16 divided by the format and a header length of
		// paramLength*8/format; format 0 keeps paramLength with 8 as the first header argument.
		// For example, format 4 with paramLength 12000 gives multiplier 4 and header length 24000.
		// Any other format returns false before any lookup or progress report.
		switch (format) {
			case 3:
				multiplier = 5.3333335f;
				outPrefixBuffer = AudioHeader.build(16, 11025, paramLength * 8 / 3);
				break;
			case 4:
				multiplier = 4;
				outPrefixBuffer = AudioHeader.build(16, 11025, paramLength * 8 / 4);
				break;
			case 5:
				multiplier = 3.2f;
				outPrefixBuffer = AudioHeader.build(16, 11025, paramLength * 8 / 5);
				break;
			case 0:
				multiplier = 1;
				outPrefixBuffer = AudioHeader.build(8, 11025, paramLength);
				break;
			default:
				return false;
		}

		ServiceRegistry sRegistry = ServiceRegistry.getInstance();
		// With no registry, the method skips straight to the zero-count END report and returns
		// false.
		if (sRegistry != null) {
			PipedOutputStream pipOut = null;
			StreamSupplier supply = null;
			boolean serviceMissing = false;
			try {
				aService = (StreamService) sRegistry.lookup(ServiceType.LOCALAUDIO_SERVICE);
				if (aService != null) {		
					pipOut = new PipedOutputStream();
					PipedInputStream pipIn = new PipedInputStream(pipOut);

					supply = new StreamSupplier(pipOut, format, outPrefixBuffer);
					supply.start();

					StreamConsumer sConsumer = new StreamConsumer(this, aService, pipIn);
					sConsumer.start();

					// Waits two seconds after both threads start, before the first read.
					Thread.sleep(2000);
					final int BUFFER_CHUNK = 4096;
					final int BUFFER_SIZE = BUFFER_CHUNK * 2;
					int buffSize = BUFFER_SIZE;

					int offsetMark = paramStart;
					int remainingMark = paramLength;
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					int bufferCheck1 = 0;
					Logger.log(LogTag.TAG, "Streaming Length = " + paramLength);
					int bufferCheck3 = 0;
					int errorCount = 0;
					int streamingPhase = 0;
					int statusLen = 0;
					int unread = 0;
					int bytesProcessed = paramLength;
					int bytesToRead = BUFFER_CHUNK;
					// bytesProcessed counts bytes still to read, streamOffset is the next read
					// position, supplied counts bytes read so far, and unread holds the last
					// available() value.
					for (int streamOffset = paramStart; bytesProcessed > 0; ) {
						if (((supplied * multiplier) - unread) < BUFFER_CHUNK) {
							// The player is about to run dry: go back to the initial buffering phase.
							if (format == 0) {
								// Example: format 0 with 1,000,000 bytes left gives buffSize
								// max(100000, 49152) = 100000, read in chunks of 16384. This
								// branch does not skip the read below.
								buffSize = Math.max((int) (bytesProcessed * 0.1), 49152);
								bytesToRead = 16384;
							} else if (format == 5) {
								buffSize = 16384;
								bytesToRead = 8192;
							} else {
								buffSize = BUFFER_CHUNK;
								bytesToRead = BUFFER_CHUNK;
							}
							streamingPhase = 0;
						} else if ((streamingPhase == 1) && ((supplied - unread / multiplier) > buffSize * 2)) {
							// Too much data was read. Wait till previous one is consumed.
							Logger.log(LogTag.TAG, "Too much! " + (supplied - unread / multiplier));
							// No read happens here: a changed available() value resets the stall
							// counter and re-checks at once. An unchanged value sleeps 100 ms, and
							// the 22nd consecutive unchanged poll ends the loop with limitCode.
							consumed = aService.available();
							if (bufferCheck1 != consumed) {
								bufferCheck3 = 0;
								bufferCheck1 = consumed;
								unread = consumed;
								continue;
							}
							if (bufferCheck3++ > 20) {
								state = limitCode;
								break;
							}
							Thread.sleep(100);
							unread = consumed;
							continue;
						}
						// The last read is shorter when fewer than bytesToRead bytes remain.
						int chunk = Math.min(bytesProcessed, bytesToRead);

						// A true result counts the chunk as read and advances the counters; false
						// leads to the retry branch.
						if (frameSink.writeFrame(streamOffset, chunk, data)) {
							errorCount = 0;
							supplied += chunk;
							bytesProcessed -= chunk;
							streamOffset += chunk;
							if ((streamingPhase == 0) && (data.size() > buffSize)) // enqueue data as soon as reading exceeds buffSize. Only in initial read phase
							{
								supply.enqueue(data.toByteArray());
								data.reset();
								// These three marks record the position just after the last
								// enqueue, which the failure branch restores.
								statusLen = supplied;
								offsetMark = streamOffset;
								remainingMark = bytesProcessed;
								streamingPhase = 1;
							} else if (streamingPhase == 1) {
								supply.enqueue(data.toByteArray());
								data.reset();
								consumed = aService.available();
								if (bufferCheck1 != consumed) {
									statusLen = supplied;
									offsetMark = streamOffset;
									remainingMark = bytesProcessed;
									bufferCheck1 = consumed;
									bufferCheck3 = 0;
								} else {				
									// In phase 1, each enqueue that finds available() unchanged
									// counts a stall; the 12th consecutive stall ends the loop
									// with limitCode.
									if (bufferCheck3++ > 10) {
										state = limitCode;
										break;
									}
									statusLen = supplied;
									offsetMark = streamOffset;
									remainingMark = bytesProcessed;
								}
							}
						} else {
							// Drop the unsent data and retry from the last enqueued position.
							data.reset();
							// Rewinding to the marks makes the next pass reread everything after
							// the last enqueue.
							supplied = statusLen;
							streamOffset = offsetMark;
							bytesProcessed = remainingMark;
							Logger.log(LogTag.TAG, "getUserBytes error");
							state = noDataCode;
							session.dispatchProgress(ProgressKind.STREAMING, ProgressStatus.ONGOING, new Object[] {
									paramLength, supplied, unread, state });
							// The first failure retries; a second consecutive failure stops the
							// player and leaves with noDataCode. A successful read resets
							// errorCount.
							if (errorCount++ > 0) {
								aService.stopPlaying();
								break;
							}
							continue;
						}							
						Logger.log(LogTag.TAG, supplied + "/" + consumed);
						consumed = aService.available();
						state = successCode;
						session.dispatchProgress(ProgressKind.STREAMING, ProgressStatus.ONGOING, new Object[] {
								paramLength, supplied, consumed, state });
						consumed = aService.available();
						// A player that stopped on its own ends the loop with stoppedCode.
						if (!aService.isRunning()) {
							Logger.log(LogTag.TAG, "Playering stop");
							state = stoppedCode;
							break;
						}
						// The next pass compares against this value in both throttling checks.
						unread = consumed;
					}
					// Only a loop that consumed all bytes reaches the drain phase; leftover bytes
					// below buffSize still sit in data and are enqueued here.
					if (state == successCode) {
						int bufferCheck0 = 0;
						Logger.log(LogTag.TAG, "%%%%%%%%%%%%%%%%%%%%%% lengh=" + bytesProcessed);
						if (data.size() > 0) {
							Logger.log(LogTag.TAG, "&&&&&&&&&&&&&&&&&&&&&&&&&& data.size=" + data.size());
							supply.enqueue(data.toByteArray());
						}
						Logger.log(LogTag.TAG, "End supplyer");
						supply.enqueue(new byte[0]);
						unread = consumed;
						// Polls every 500 ms, reporting progress only when available() changes. 22
						// consecutive unchanged polls, about 11 seconds, end with timeoutCode.
						while (aService.isRunning()) {
							consumed = aService.available();
							if (unread != consumed) {
								bufferCheck0 = 0;
								unread = consumed;
								Logger.log(LogTag.TAG, "total=" + paramLength + ", supply=" + supplied + ", consume=" + consumed);
								state = successCode;
								session.dispatchProgress(ProgressKind.STREAMING, ProgressStatus.ONGOING, new Object[] {
										paramLength, supplied, consumed, state });
							} else {
								if (bufferCheck0++ > 20) {
									Logger.log(LogTag.TAG, "C>20");
									state = timeoutCode;
									break;
								}
							}
							Thread.sleep(500);
						}
						consumed = aService.available();
					} else {
						supply.enqueue(new byte[0]);
					}
					data.close();
					// Returns true for every state reached here, including limit, stopped, no-data
					// and timeout; the END report in finally carries the actual code.
					return true;
				}
				serviceMissing = true;
			} catch (TimeoutError e) {
				// Each catch sets state before returning, so the END report in finally carries the
				// error code.
				state = playerErrorCode;
				Logger.logException(LogTag.TAG, e);
				return false;
			} catch (IOException e) {
				state = ioErrorCode;
				Logger.logException(LogTag.TAG, e);
				return false;
			} catch (InterruptedException e) {
				state = interruptedCode;
				Logger.logException(LogTag.TAG, e);
				return false;
			} catch (ProtocolException e) {
				state = failureCode;
				Logger.logException(LogTag.TAG, e);
				return false;
			} finally {
				// When no service was found, nothing was started, so teardown is skipped and
				// control falls through to the zero-count report.
				if (!serviceMissing) {
					Logger.log(LogTag.TAG, "END: " + paramLength + "/" + supplied + "/" + consumed);
					// The END report is sent before the supplier is interrupted, the player
					// stopped and the pipe closed.
					session.dispatchProgress(ProgressKind.STREAMING, ProgressStatus.END, new Object[] {
							paramLength, supplied, consumed, state });
					if (supply != null) {
						supply.interrupt();
					}
					if (aService != null) {
						aService.stopPlaying();
					}
					if (pipOut != null) {
						try {
							pipOut.close();
						} catch (Exception e) {
							// Ignore.
						}
					}
				}
			}
		}
		// Reached only when the registry or the audio service is missing; it reports END with zero
		// counts and state 0.
		Logger.log(LogTag.TAG, "END: " + paramLength + "/" + 0 + "/" + 0);
		session.dispatchProgress(ProgressKind.STREAMING, ProgressStatus.END, new Object[] {
				paramLength, 0, 0, 0 });
		return false;
	}
}
