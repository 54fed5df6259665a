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
	public boolean setEnabled(boolean enable);

	/**
	 * Test Value Stored At index
	 * 
	 * @param index Requested Index
	 * @param value Test Value
	 * @return True if Value === Stored, Else False
	 */
	public boolean checkByte(int index, byte value);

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
	public boolean setFlag(byte flag, boolean enabled);

	/**
	 * Test of A Sequence Of Three Bytes In Buffer
	 * 
	 * @param required1 Required Byte 1
	 * @param required2 Required Byte 2
	 * @param required3 Required Byte 3
	 * @return True if Sequence is Present, Else False
	 */
	public boolean matchesTriple(byte required1, byte required2, byte required3);

	/**
	 * Test of A Sequence Of Two Bytes In Buffer
	 * 
	 * @param required1 Required Byte 1
	 * @param required2 Required Byte 2
	 * @return True if Sequence is Present, Else False
	 */
	public boolean matchesPair(byte required1, byte required2);

	/**
	 * Test for The Presence of Three Byte Values In The Buffer
	 * 
	 * @param value Required Value 1
	 * @param value2 Required Value 2
	 * @param value3 Required Value 3
	 * @return True If Values Are Present, Else False
	 */
	public boolean containsTriple(byte value, byte value2, byte value3);

	/**
	 * Test for The Presence of A Byte Value In The Buffer
	 * 
	 * @param value Required Value
	 * @return True If Value is Present, Else False
	 */
	public boolean hasFlag(byte value);

	/**
	 *  Get Value At A Loaded Stream Index
	 *  
	 *  @param index Required Index
	 *  @return Value At index
	 */
	public int getValueAt(int index);

	/**
	 * Append A New Byte To A Stream
	 * 
	 * @param value Value To Append
	 */
	public void appendByte(byte value);

	/**
	 * Return Metadata Length
	 */
	public int getLength();

	/**
	 * Compute A Context Relative Offset
	 * 
	 * @param base Parental Base Offset
	 * @param ofst Relative Offset
	 * @return Absolute Offset
	 */
	public int computeOffset(int base, int ofst);

	/**
	 * Reset All Data
	 */
	public void reset();

	/**
	 * Get File Object (Source For Content Data)
	 * 
	 * @param flag Flag
	 * @return File File Object
	 */
	public File getFile(int flag);
	
	/**
	 * Get Completion State
	 * 
	 * @return True if Data Is Available For Retrieval, Else False
	 */
	public boolean isComplete();

	/**
	 * Count Occurrences Of A Value
	 * 
	 * @param value Value
	 * 
	 * @return Count
	 */
	public int countOf(int value);

	/**
	 * Get Index Of Next Reference To A Value
	 * 
	 * @param value Value
	 * 
	 * @return  Index Of Next Reference
	 */
	public int indexOfByte(byte value);

	/**
	 * Get Position
	 * 
	 * @return Current Position
	 */
	public int getPosition();

	/**
	 * Get Total Capacity
	 * 
	 * @return Capacity
	 */
	public int getCapacity();

	/**
	 * Count Occurrences Of A Two Byte Sequence
	 * 
	 * @param r1 Required Byte 1
	 * @param r2 Required Byte 2
	 * @return Number Of Adjacent Occurrences Of Byte Sequence
	 */
	public int countPair(byte r1, byte r2);

	/**
	 * Set Byte Value At Position
	 * 
	 * @param value Value
	 * @param fromIndex Target Stream Offset
	 */
	public void setByteAt(byte value, int fromIndex);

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
	public int getMode();
}
