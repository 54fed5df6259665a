package com.dalvolix.android.lupispot.audio;

/**
 * Hands out the fixed frames in order, wrapping back to the first.
 */
public class HexFrameCycler {

	int index = 0;

	/**
	 * Entries must be even-length hex; otherwise decodeHex returns null and nextFrame passes that
	 * null on.
	 */
	String[] frames = new String[] {
			"55AA000003CF002400000000F9F9F9F9F9F9F9F9F9F9F9F9F9F9F9F9F9F9F9F9F9F9F9F9F9F9F9F9F9F9F9F9F9F9F9F9",
			"55AA000003CF002400000000FAFAFAFAFAFAFAFAFAFAFAFAFAFAFAFAFAFAFAFAFAFAFAFAFAFAFAFAFAFAFAFAFAFAFAFA",
			"55AA000003CF002400000000FBFBFBFBFBFBFBFBFBFBFBFBFBFBFBFBFBFBFBFBFBFBFBFBFBFBFBFBFBFBFBFBFBFBFBFB",
			"55AA000003CF002400000000FCFCFCFCFCFCFCFCFCFCFCFCFCFCFCFCFCFCFCFCFCFCFCFCFCFCFCFCFCFCFCFCFCFCFCFC",
			"55AA000003CF002400000000FDFDFDFDFDFDFDFDFDFDFDFDFDFDFDFDFDFDFDFDFDFDFDFDFDFDFDFDFDFDFDFDFDFDFDFD",
			"55AA000003CF002400000000FEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFEFE",
			"55AA000003CF002400000000FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF",
			"55AA000003CF002400000000F8F8F8F8F8F8F8F8F8F8F8F8F8F8F8F8F8F8F8F8F8F8F8F8F8F8F8F8F8F8F8F8F8F8F8F8"};

	/**
	 * Converts a hex string into byte array.
	 * @param hexString hex data
	 * @return byte array equivalent of hex data
	 */
	private byte[] decodeHex(final String hexString) {
		return decodeHex(hexString.toCharArray());
	}

	/**
	 * Converts a hex char array into byte array.
	 * @param data hex data
	 * @return byte array equivalent of hex data, or null for odd length or non-hex characters
	 */
	private byte[] decodeHex(final char[] data) {
		// data should be an even length
		if (data.length % 2 == 0) {
			byte[] result = new byte[data.length / 2];
			for (int i = 0; i < result.length; i++) {
				int h = Character.digit(data[2*i], 16);
				int l = Character.digit(data[2*i+1], 16);
				// Character.digit returns -1 for a non-hex character.
				if (h < 0 || l < 0) {
					return null;
				} 
				int val = h << 4 | l;
				// range fix
				val = (val > 127) ? val - 256 : val;
				result[i] = (byte) val;
			}
			return result;
		}
		return null;
	}

	/**
	 * Returns next frame in queue.
	 * @return
	 */
	public byte[] nextFrame() {
		// Decoded again on every call, so each caller gets its own array.
		byte[] frame = decodeHex(frames[index]);
		// Index 7 becomes 8 % 8 = 0.
		index = ++index % frames.length;
		return frame;
	}
}
