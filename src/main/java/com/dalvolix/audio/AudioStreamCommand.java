/*
 * Streams frames from a FrameSource to the device over a StreamPair while keeping count of the
 * acks the device still owes. The constructor encodes the source's header into the command
 * payload. handleCommand reads an 8-byte settings reply, passes it to the source and registers an
 * AckListener that raises a shared pending-ack counter on ack-producing status events. Frames are
 * then written in a loop, with acks read back to hold the backlog near ackWindow. On the
 * terminator every remaining ack is drained before END_HEADER is sent, and a final status byte
 * decides the Boolean offered to the scheduler.
 */
package com.dalvolix.audio;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.ConnectionTimeoutException;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.core.Logger;
import com.dalvolix.j.dispatch.InvalidParamsException;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;
import com.dalvolix.audio.stream.Bounds;
import com.dalvolix.audio.stream.FrameSource;
import com.dalvolix.audio.stream.StreamHeader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stream audio to the device.
 */
public final class AudioStreamCommand extends ProtocolCommand {
	
	private final String tag = this.getClass().getSimpleName();
	
	/**
	 * Static, so it accumulates across instances: each completed stream adds its own sequence
	 * error count here.
	 */
	public static final AtomicInteger totalCodeErrors = new AtomicInteger(0);
	
	/**
	 * Pending acks tolerated before the send loop stops to read acks; also sizes ackBuffer at 4
	 * bytes per ack, 180 × 4 = 720 bytes.
	 */
	private static int ackWindow = 180;
	
	private final FrameSource transport;

	private byte[] ackBuffer = null;
	
	protected int frameCount = 0;
	
    /**
     * Expected sequence number of the next ack; as a short it wraps the same way the decoded ack
     * value does.
     */
    private short sequence = 0;
    
    /**
     * Acks whose sequence number differed from the expected one.
     */
    private AtomicInteger codeErrors = new AtomicInteger(0);
    
    private AtomicInteger audioPacketCount = new AtomicInteger(0);
    
    // Number of audio acks
    AtomicInteger audioAckCount = new AtomicInteger(0);
	
    /**
     * Set from the device's reply in handleCommand; AckListener reads ackType from it.
     */
    Bounds settings;
    
	public AudioStreamCommand(FrameSource stream) throws InvalidParamsException {
		super((byte) 40);
		if (stream == null) {
			throw new InvalidParamsException();
		}
		// Sized so readAcks can consume up to ackWindow acks in a single read.
		ackBuffer = new byte[ackWindow * 4];
		setReadEnabled(false);
		transport = stream;
		
		StreamHeader header = stream.getHeader();
		
		// Payload is a 4-byte length, a 2-byte sample rate, four single header bytes and a 2-byte
		// zero, 12 bytes in all.
		rewind();
		putInt(header.length);
		putShort(header.sampleRate);
		putByte(header.format);
		putByte(header.insertPoint);
		putByte(header.ackMode);
		putByte(header.channels);
		putShort((short) 0);

		clear();
	}
	
	/**
	 * Matches on the first two bytes of END_HEADER only; frames shorter than 2 bytes never match.
	 */
	private boolean isTerminator(byte[] buf) {
		if (buf.length >= 2) {
			return (buf[0] == FrameSource.END_HEADER[0])
				&& (buf[1] == FrameSource.END_HEADER[1]);
		}
		return false;
	}
	
	/**
	 * True when the first two bytes equal FrameSource.ERROR_HEADER; such frames skip the window
	 * check in the send loop.
	 */
	private boolean isAudioFrame(byte[] buf) {
		if (buf.length >= 2) {
			return (buf[0] == FrameSource.ERROR_HEADER[0])
				&& (buf[1] == FrameSource.ERROR_HEADER[1]);
		}
		return false;
	}
	
	/**
	 * Bytes 0x55 0xaa at the start and zero at index 4; bytes 2 and 3 are not checked.
	 */
	private boolean isPushFrame(byte[] buf) {
		if (buf.length >= 5) {
			return (buf[0] == (byte) 0x55)
				&& (buf[1] == (byte) 0xaa)
				&& (buf[4] == 0);
		}
		return false;
	}
	
	/**
	 * Reads nAcks ack packets, capped to the ack buffer size.
	 * @return -1 for serious error (lost connection)
	 * 			-2 for timeout
	 * 			otherwise the number of acks read.
	 */
	protected int readAcks(InputStream in, int nAcks) {
		int totalRead = 0;

		// Each ack is 4 bytes and the read is capped at the buffer, so a request for 200 acks
		// reads only 180; the return value tells the caller how many were consumed.
		int totalBytes = Math.min(ackBuffer.length, nAcks * 4);
		
		try {
			// A short read is thrown as an IOException and ends up as -1 in the generic catch.
			int r = readFully(in, ackBuffer, totalBytes);
			if (r < 0) {
				throw new IOException();
			} else if (r != totalBytes) {
				Logger.log(tag, "readFully rsult " + r + ", expect " + totalBytes);
				throw new IOException();
			}
			
			short seq;
			for (int i = 0; i < totalBytes; i += 4) {
				// Bytes 2 and 3 of each ack form a little-endian sequence number, e.g. 0x05 then
				// 0x01 gives 0x0105 = 261; bytes 0 and 1 are not examined.
				seq = (short) (ackBuffer[i + 2] & 0xff);
				seq |= (short) (ackBuffer[i + 3] & 0xff) << 8;
				
				// On a mismatch the expected value resyncs to the received one plus one, so a
				// single gap counts as one error, not one per later ack.
				if (seq != sequence) {
					Logger.log(tag, "sequence error ("
							+ seq + ", " + sequence + ").");
					codeErrors.incrementAndGet();
					
					sequence = (short) (seq + 1);
				} else {
					++sequence;
				}
				
				++totalRead;
			}
		} catch (ConnectionTimeoutException cte) {
			// Got timed out
			Logger.log(tag, "read ack time out");
			totalRead = -2;
		} catch (Exception ioe) {
			Logger.logException(tag, ioe);
			Logger.log(tag, "????? possible lost connection ?????");
			totalRead = -1;
		}

		return totalRead;
	}

	@Override
	protected final boolean handleCommand(byte errCode
			, Scheduler scheduler
			, StreamPair pair) {
		boolean result = false;
		
		// Shared with AckListener, which adds to it on status events, while this method subtracts
		// each batch of acks it reads.
		AtomicInteger nAck = new AtomicInteger();
		nAck.set(0);
		
		OutputStream os= pair.getOutput();
		InputStream in = pair.getInput();
		
		if (errCode == 0) {
			try {
				Logger.log(tag, "Start playing");
				byte[] header = new byte[8];
				
				// Only the first 7 bytes are decoded below; the eighth is consumed and not used. A
				// failed read returns false without offering anything.
				if (readFully(in, header, 8) < 0) {
					return result;
				}
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(header));
				
				settings = new Bounds();
				settings.bufferSize = dis.readInt();
				// Masking keeps values above 127 from turning negative.
				settings.bufferCount = dis.readByte() & 0x000000ff;
				settings.ackType = dis.readByte() & 0x000000ff;
	            settings.errorCode = dis.readByte() & 0x000000ff;
	            
				
				Logger.log(tag, "bufSize = " + settings.bufferSize);
				Logger.log(tag, "bufNum = " + settings.bufferCount);
				Logger.log(tag, "ackType = " + settings.ackType);
				Logger.log(tag, "errCode = " + settings.errorCode);
				
				frameCount = 0;
				
				// Settings and listener are in place before play(), so AckListener finds settings
				// set when events arrive.
				transport.setBounds(settings);
				// Add the listener
				transport.setStatusListener(new AckListener(this, nAck)); 
				
				// Done reading header
				dis.close();
				
				// A nonzero error code in the reply skips streaming and falls through to offering
				// false.
				if (settings.errorCode == 0) {
					
					int ackCount = 0;
					
					if (transport.play()) {
						
						while (transport.isActive()) {
						
							byte[] frame = transport.readFrame();
							
							// A null frame is handled like the terminator: every pending ack is
							// drained before END_HEADER is written.
							if ((frame == null) || isTerminator(frame)) {
								Logger.log(tag, "Before terminator send, cleaning remaining ack(" + nAck.get() + ")");
								Logger.log(tag, "****** Total " + audioPacketCount.get() + " audio packets *******");
								Logger.log(tag, "****** Total " + audioAckCount.get() + " audio acks *******");
									os.flush();
									// Wait for the remaining acks. 
									while (nAck.get() > 0) {
										Logger.log(tag, "read ack(" + nAck.get() + ")");
										// readAcks may return fewer than asked once the count
										// exceeds the buffer, so the loop repeats until the
										// counter is zero; a negative result stops the source and
										// returns false without offering.
										ackCount = readAcks(in, nAck.get());
										if (ackCount < 0) {
											transport.stop();
											return result;
										}
										
										nAck.addAndGet(-ackCount);
									}
									
									Logger.log(tag, "clean up remaining ack(" + nAck.get() + ")");
									Logger.log(tag, "terminator send, remaining ack(" + nAck.get() + ")");
									
									os.write(FrameSource.END_HEADER);
									os.flush();
								break;
							} else if (isAudioFrame(frame)) {
								os.write(frame);
								if (nAck.get() > 0) {
									ackCount = readAcks(in, 1);
									if (ackCount < 0) {
										transport.stop();
										return result;
									}
									
									nAck.addAndGet(-ackCount);
									Logger.log(tag, "#ack=" + nAck.get() + ") ," + ackCount);
								}
								continue;
							} else if (isPushFrame(frame)) {
								audioPacketCount.incrementAndGet();
								
								Logger.log(tag, "push audio");
								
								os.write(frame);
							} else {
								os.write(frame);
							}
							
							// Reduce the remaining ack window
							if (nAck.get() > ackWindow) {
								// Only the excess is read, e.g. 185 pending with a window of 180
								// reads 5 acks and brings the backlog back to 180.
								ackCount = readAcks(in, nAck.get() - ackWindow);
								if (ackCount < 0) {
									transport.stop();
									return result;
								} else if (ackCount != 0) {								
									Logger.log(tag, "remaining ack=(" + nAck.get() + ") ," + ackCount);
									nAck.addAndGet(-ackCount);
								}
							} else {
								Logger.log(tag, "remaining ack=(" + nAck.get() + ")");
							}
						}
						
						transport.stop();
					} else {
						// When play() fails the terminator is still sent so the device sees the
						// stream end.
						os.write(FrameSource.END_HEADER);
					}
					
					os.flush();
					
					Logger.log(tag, "waiting for last ack");
		            
					// Counts 100 ms polls, so the wait lasts up to about 100 seconds; the read
					// below is attempted either way.
					int timeout = 1000;
		           
		            while ((timeout > 0) && (in.available() == 0)) {
		            	// Poll every 100 ms until data arrives or the attempts run out
						try {
							Thread.sleep(100);
						} catch (InterruptedException ie) {
						}
						
						--timeout;
					}
		           
		            // The final byte is the device's status: 0 is offered as true and any other
		            // value as false; end of stream returns false without offering.
		            int readBack = in.read();
					if (readBack == -1) {
						return false;
					}

					Logger.log(tag, "got last ack " + readBack);
					Logger.log(tag, "Tere are " + codeErrors.get() + " code errors");
					
					totalCodeErrors.addAndGet(codeErrors.get());
					Logger.log(tag, "Total error: " + totalCodeErrors.get() + " code errors");
					
					result = scheduler.offer(Boolean.valueOf(readBack == 0));
					return result;
				} else {
					Logger.log(tag, "parameter error");
				}
			} catch (IOException ioe) {
				Logger.logException(tag, ioe);
			} finally {
				Logger.log(tag, "****** Total " + audioPacketCount.get() + " audio packets *******");
				Logger.log(tag, "****** Total " + audioAckCount.get() + " audio acks *******");
			}
		} else {
			Logger.log(tag, "****** Total " + audioPacketCount.get() + " audio packets *******");
			Logger.log(tag, "****** Total " + audioAckCount.get() + " audio acks *******");
		}
		// Reached after a nonzero errCode, a nonzero settings error code or an IOException, each
		// of which offers false.
		result = scheduler.offer(Boolean.valueOf(false));
		return result;
	}

}
