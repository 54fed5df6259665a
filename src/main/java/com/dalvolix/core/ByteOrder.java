package com.dalvolix.core;

public class ByteOrder {

	/**
	 * Swaps the byte ordering in an int32.
	 * @param value the original byte ordering.
	 * @return the swapped byte ordering.
	 */
	public static int swapBytes(int value) {
		// The >>> shift avoids sign bits in the low byte, and the masks drop those from >>.
		// Example: 0x11223344 becomes 0x44332211.
		return ((value >>> 24)) |
				((value << 24)) |
				((value << 8) & 0x00ff0000) |
				(value >> 8 & 0x0000ff00);
	}

	/**
	 * Reads an int ordered according to a provided byte ordering from an array of bytes
	 * at a given offset, and returns it in host order.
	 * @param data Array containing the packed set of bytes.
	 * @param offset Offset of the first byte in the array.
	 * @param bMode Byte ordering that defines the order of the incoming data.
	 * @return An int extracted from the incoming data, and ordered for the host.
	 */
	public static int readInt(byte[] data, int offset, ByteOrderMode bMode) {
		int val = 0;
		// Bytes are first combined with data[offset] as the lowest byte. Example: 01 02 03 04
		// gives 0x04030201.
		val |= ((int) data[offset + 3]) & 0x000000ff;
		val <<= 8;
		val |= ((int) data[offset + 2]) & 0x000000ff;
		val <<= 8;
		val |= ((int) data[offset + 1]) & 0x000000ff;
		val <<= 8;
		val |= ((int) data[offset]) & 0x000000ff;
		// L2L and B2B swap the result, so the same bytes give 0x01020304. L2B and B2L keep
		// 0x04030201.
		switch(bMode) {
			case L2L:
			case B2B:
				val = swapBytes(val);
				break;
			default:
				break;
		}
		return val;
	}

	/**
	 * Reads an int ordered according to a provided byte ordering from an array of bytes, and returns it in host order.
	 * @param data Array containing the packed set of bytes.
	 * @param bMode Byte ordering that defines the order of the incoming data.
	 * @return An int extracted from the incoming data, and ordered for the host.
	 */
	public static int readInt(byte[] data, ByteOrderMode bMode) {
		return readInt(data, 0, bMode);
	}

	/**
	 * Writes an int in host byte order to an array of bytes, in a byte ordering defined in the ByteOrderMode enum.
	 * @param val Value of the int to be written to an array of bytes, maintaining the byte ordering specified in 'bMode'.
	 * @param data Array of bytes used as the destination for the byte values that are written out in a given byte order.
	 * @param offset Index of the byte of the initial packed int.
	 * @param bMode Byte ordering specified as a ByteOrderMode enum.
	 */
	public static void writeInt(int val, byte[] data, int offset, ByteOrderMode bMode) {
		// Needs 4 bytes from offset.
		switch(bMode) {
			case L2L:
			case B2B:
				// Falls through to the write below, so the swapped value is written.
				val = swapBytes(val);
			case L2B:
			case B2L:
				// Written lowest byte first. Example: 0x01020304 is written as 04 03 02 01 with
				// L2B, and as 01 02 03 04 with L2L.
				data[offset + 0] = (byte)(val & 0x000000ff);
				data[offset + 1] = (byte)((val >> 8) & 0x000000ff);
				data[offset + 2] = (byte)((val >> 16) & 0x000000ff);
				data[offset + 3] = (byte)((val >> 24) & 0x000000ff);
			default:
				break;
		}
	}

}
