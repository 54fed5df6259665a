package com.dalvolix.j.dispatch;

import com.dalvolix.audio.stream.FrameSource;
import com.dalvolix.j.dispatch.codec.ProgressListener;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Data Transfer Services
 * 
 * The Toy's Transfers And Audio On Top Of A DataPort
 * 
 */
public interface ExtendedDataPort extends DataPort {

	/**
	 * Write Bytes Of A Stream To The User Area (PUTUSRDATA)
	 * 
	 * @param byteCount Start Address
	 * @param start Number Of Bytes To Write
	 * @param src Source InputStream
	 * 
	 * @return True If Write Succeeded, Else False
	 */
	public boolean writeBlock(int byteCount, int start, InputStream src);

	/**
	 * Write Bytes Of A Stream To The User Area with Progress Notification (PUTUSRDATA)
	 * 
	 * @param byteCount Start Address
	 * @param start Number Of Bytes To Write
	 * @param is Source InputStream
	 * @param listener Progress Listener
	 * 
	 * @return True If Write Succeeded, Else False
	 */
	public boolean writeChunk(int byteCount, int start, InputStream is, ProgressListener listener);

	/**
	 * Read Bytes Of The User Area To os (GETUSRDATA)
	 * 
	 * @param byteCount Start Address
	 * @param start Number Of Bytes To Read
	 * @param os Destination OutputStream
	 * 
	 * @return True If The Operation Succeeded, Else False
	 */
	public boolean readFlash(int byteCount, int start, OutputStream os) throws InvalidParamsException;
	
	/**
	 * Set The Volume (SETVOL)
	 * 
	 * @param position Volume
	 * @return True if the Volume Could Be Set, Else False
	 */
	public boolean setVolume(int position);
	
	/**
	 * Stream The Frames Of A Frame Source (PLAYSTREAM)
	 * 
	 * @param executor Frame Source
	 * 
	 * @return True If The Operation Succeeded, Else False
	 */
	public boolean setAudioReader(FrameSource executor) throws InvalidParamsException;
	
	/**
	 * Write Bytes Of A Stream To The Configuration Area (PUTCFGDATA)
	 * 
	 * @param byteCount Start Address
	 * @param start Number Of Bytes To Write
	 * @param src Source InputStream
	 * 
	 * @return True If Write Succeeded, Else False
	 */
	public boolean writeConfig(int byteCount, int start, InputStream src);

	/**
	 * Read Bytes Of The ROM To os (GETANYDATA)
	 * 
	 * @param byteCount Start Address
	 * @param start Number Of Bytes To Read
	 * @param os Destination OutputStream
	 * 
	 * @return True If The Operation Succeeded, Else False
	 */
	public boolean readRom(int byteCount, int start, OutputStream os) throws InvalidParamsException;
	
	/**
	 * Set The LED Line (SETLEDL)
	 * 
	 * @param required1 LED Line Byte 1
	 * @param required2 LED Line Byte 2
	 * @param required3 LED Line Byte 3
	 * @param required4 LED Line Byte 4
	 * @param required5 LED Line Byte 5
	 * @param required6 LED Line Byte 6
	 * @param required7 LED Line Byte 7
	 * @return True if Operation Succeeds, Else False
	 */
	public boolean setLedLine(byte required1, byte required2, byte required3, byte required4, byte required5, byte required6, byte required7);
	
	/**
	 * Get The Volume (GETVOL)
	 * 
	 * @return Volume
	 */
	public int getVolume();
 }
