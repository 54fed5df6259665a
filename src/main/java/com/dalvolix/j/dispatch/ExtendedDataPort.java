package com.dalvolix.j.dispatch;

import com.dalvolix.audio.stream.FrameSource;
import com.dalvolix.j.dispatch.codec.ProgressListener;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Data Transfer Services
 * 
 * Stream Based Transfers On Top Of A DataPort
 * 
 */
public interface ExtendedDataPort extends DataPort {

	/**
	 * Read A Section Of Input Bytes Into A Stream
	 * 
	 * @param byteCount Number Of Bytes To Read
	 * @param start Start Offset Within Output Stream
	 * @param src Source InputStream
	 * 
	 * @return True If Read Succeeded, Else False
	 */
	public boolean writeBlock(int byteCount, int start, InputStream src);

	/**
	 * Read A Section Of Input Bytes Into A Stream with Progress Notification
	 * 
	 * @param byteCount Number Of Bytes To Read
	 * @param start Start Offset Within Output Stream
	 * @param is Source InputStream
	 * @param listener Progress Listener
	 * 
	 * @return True If Read Succeeded, Else False
	 */
	public boolean writeChunk(int byteCount, int start, InputStream is, ProgressListener listener);

	/**
	 * Write An Stream Section To os
	 * 
	 * @param byteCount Number Of Bytes To Write
	 * @param start Start Offset Within Input Stream
	 * @param os Destination OutputStream
	 * 
	 * @return True If The Operation Succeeded, Else False
	 */
	public boolean readFlash(int byteCount, int start, OutputStream os) throws InvalidParamsException;
	
	/**
	 * Seek to An Absolute Position In The Data Stream
	 * 
	 * @param position Requested Position
	 * @return True if the Requested Position Could Be Set, Else False
	 */
	public boolean setVolume(int position);
	
	/**
	 * Process Data With A Frame Source
	 * 
	 * @param executor Frame Source
	 * 
	 * @return True If The Operation Succeeded, Else False
	 */
	public boolean setAudioReader(FrameSource executor) throws InvalidParamsException;
	
	/**
	 * Read A Section Of Input Bytes Into A Stream
	 * 
	 * @param byteCount Number Of Bytes To Read
	 * @param start Start Offset Within Output Stream
	 * @param src Source InputStream
	 * 
	 * @return True If Read Succeeded, Else False
	 */
	public boolean readRange(int byteCount, int start, InputStream src);

	/**
	 * Write An Stream Section To os
	 * 
	 * @param byteCount Number Of Bytes To Write
	 * @param start Start Offset Within Input Stream
	 * @param os Destination OutputStream
	 * 
	 * @return True If The Operation Succeeded, Else False
	 */
	public boolean readRange(int byteCount, int start, OutputStream os) throws InvalidParamsException;
	
	/**
	 * Test of A Sequence Of Seven Bytes In Buffer
	 * 
	 * @param required1 Required Byte 1
	 * @param required2 Required Byte 2
	 * @param required3 Required Byte 3
	 * @param required4 Required Byte 4
	 * @param required5 Required Byte 5
	 * @param required6 Required Byte 6
	 * @param required7 Required Byte 7
	 * @return True if Sequence is Present, Else False
	 */
	public boolean setLedLine(byte required1, byte required2, byte required3, byte required4, byte required5, byte required6, byte required7);
	
	/**
	 * Get Stream Size
	 * 
	 * @return Size In Bytes
	 */
	public int getVolume();
 }
