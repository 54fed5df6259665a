package com.dalvolix.core;

/**
 * Byte ordering modes.
 */
public enum ByteOrderMode {
	/**
	 * L2L and B2B are swapped by ByteOrder. L2B and B2L are not.
	 */
	L2L, // Little to little
	B2B, // Reverse from big to little
	L2B, // pack little endian onto a big endian array.
	B2L;	// pack big endian onto a little endian array.
}
