package com.dalvolix.j.dispatch;

import java.io.File;

/**
 * DataPort
 * 
 * Byte Buffer Based Data Access
 * 
 */
public interface DataPort {

	/**
	 * Get Buffer
	 * 
	 * @return Allocated Buffer
	 */
	public byte[] getBuffer();

	/**
	 * Set Active State
	 * 
	 * @param enable Required State
	 * @return True if Operation Succeeds, Else False
	 */
	public boolean setGlobalSwitch(boolean enable);

	/**
	 * Test Value Stored At index
	 * 
	 * @param index Requested Index
	 * @param value Test Value
	 * @return True if Value === Stored, Else False
	 */
	public boolean playFile(int index, byte value);

	/**
	 * Get Validity State of An Index
	 * 
	 * @param index Index
	 * @return True if Valid, Else False
	 */
	public boolean isValid(int index);

	/**
	 * Set Flag Value
	 * 
	 * @param flag Flag Bit
	 * @param enabled Required State
	 * @return True if Operation Succeeds, Else False
	 */
	public boolean setGpioStatus(byte flag, boolean enabled);

	/**
	 * Test of A Sequence Of Three Bytes In Buffer
	 * 
	 * @param required1 Required Byte 1
	 * @param required2 Required Byte 2
	 * @param required3 Required Byte 3
	 * @return True if Sequence is Present, Else False
	 */
	public boolean setLedFlash(byte required1, byte required2, byte required3);

	/**
	 * Test of A Sequence Of Two Bytes In Buffer
	 * 
	 * @param required1 Required Byte 1
	 * @param required2 Required Byte 2
	 * @return True if Sequence is Present, Else False
	 */
	public boolean setGpioDirection(byte required1, byte required2);

	/**
	 * Test for The Presence of Three Byte Values In The Buffer
	 * 
	 * @param value Required Value 1
	 * @param value2 Required Value 2
	 * @param value3 Required Value 3
	 * @return True If Values Are Present, Else False
	 */
	public boolean setLedWalk(byte value, byte value2, byte value3);

	/**
	 * Test for The Presence of A Byte Value In The Buffer
	 * 
	 * @param value Required Value
	 * @return True If Value is Present, Else False
	 */
	public boolean setLedOff(byte value);

	/**
	 *  Get Value At A Loaded Stream Index
	 *  
	 *  @param index Required Index
	 *  @return Value At index
	 */
	public int playRomFile(int index);

	/**
	 * Append A New Byte To A Stream
	 * 
	 * @param value Value To Append
	 */
	public void appendByte(byte value);

	/**
	 * Return Metadata Length
	 */
	public int getStorageSize();

	/**
	 * Compute A Context Relative Offset
	 * 
	 * @param base Parental Base Offset
	 * @param ofst Relative Offset
	 * @return Absolute Offset
	 */
	public int playData(int base, int ofst);

	/**
	 * Reset All Data
	 */
	public void stop();

	/**
	 * Get File Object (Source For Content Data)
	 * 
	 * @param flag Flag
	 * @return File File Object
	 */
	public File readFile(int flag);
	
	/**
	 * Get Completion State
	 * 
	 * @return True if Data Is Available For Retrieval, Else False
	 */
	public boolean isBusy();

	/**
	 * Count Occurrences Of A Value
	 * 
	 * @param value Value
	 * 
	 * @return Count
	 */
	public int playFlashFile(int value);

	/**
	 * Get Index Of Next Reference To A Value
	 * 
	 * @param value Value
	 * 
	 * @return  Index Of Next Reference
	 */
	public int getLedToggleTimer(byte value);

	/**
	 * Get Position
	 * 
	 * @return Current Position
	 */
	public int getGpioInfo();

	/**
	 * Get Total Capacity
	 * 
	 * @return Capacity
	 */
	public int readButtons();

	/**
	 * Count Occurrences Of A Two Byte Sequence
	 * 
	 * @param r1 Required Byte 1
	 * @param r2 Required Byte 2
	 * @return Number Of Adjacent Occurrences Of Byte Sequence
	 */
	public int readCounter(byte r1, byte r2);

	/**
	 * Set Byte Value At Position
	 * 
	 * @param value Value
	 * @param fromIndex Target Stream Offset
	 */
	public void setLedToggleTimer(byte value, int fromIndex);

	/**
	 * Write Bytes To Stream At Current Position
	 * 
	 * @param with Data
	 * @return Number Of Bytes Written
	 */
	public int writeBytes(byte[] with) throws InvalidParamsException;

	/**
	 * Flush File / Streaming State
	 */
	public void flush();

	/**
	 * Get Mode Flags
	 * 
	 * @return Mode Flags
	 */
	public int getLedStatus();
}
