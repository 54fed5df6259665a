package com.dalvolix.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Represents a record header stored in a 4096-byte block. <br>
 * Binary format: a magic int, the record index (int), the record label
 * (modified UTF-8), padded with zeros up to 4096 bytes.
 */
public class RecordBlock {
	public String label = "";
	public int index = 0;
	/**
	 * The 4096-byte block as parsed, or a freshly serialized empty block. Null for instances not
	 * built by parse.
	 */
	public byte[] data;

	protected RecordBlock() {
		super();
	}

	/**
	 * Returns true if label is empty
	 * 
	 * @return true if label is empty
	 */
	public boolean isEmpty() {
		// An empty label marks a block whose magic or contents could not be read.
		return label.equals("");
	}

	/**
	 * Returns the RecordBlock as an byte array
	 * 
	 * @return the RecordBlock as an byte array, or null if an error occured
	 */
	public byte[] toBytes() {
		// Re-serializes label and index rather than returning data; null if writeUTF fails, e.g. a
		// label over 65535 encoded bytes.
		byte[] data = null;

		try {
			data = serialize(label, index);
		} catch (Exception ignore) {
		}

		return data;
	}

	/**
	 * Returns the record block deduced from an byte array, or an empty one if the
	 * content could not be read
	 * 
	 * @param data
	 *            the byte array
	 * @return the record block deduced from an byte array
	 * @throws IOException
	 *             if the array is null or is not 4096 bytes long
	 */
	public static RecordBlock parse(final byte[] data) throws IOException {
		// Only blocks of exactly 4096 bytes are accepted; anything else, including null, throws.
		if (data != null && data.length == 4096) {
			RecordBlock recordBlock = new RecordBlock();

			DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));

			try {
				// check for magik cookie and just leave if it doesn't match
				if (0x29041938 == stream.readInt()) {
					// read index & label
					recordBlock.index = stream.readInt();
					recordBlock.label = decodeLabel(stream.readUTF());
					recordBlock.data = data;

					return recordBlock;
				}
			} catch (Exception ignore) {
			}

			// An unreadable block yields an empty record whose data is re-serialized, not the
			// input bytes.
			recordBlock.label = "";
			recordBlock.index = 0;
			recordBlock.data = serialize(recordBlock.label, recordBlock.index);

			return recordBlock;
		} else {
			throw new IOException();
		}
	}

	/**
	 * Serializes the label and index in the byte array form.
	 * 
	 * @return the record information encoded using the special format
	 */
	private static byte[] serialize(final String label, final int index) throws IOException {
		final ByteArrayOutputStream bufferStream = new ByteArrayOutputStream(
			4096);
		final DataOutputStream dataStream = new DataOutputStream(bufferStream);

		dataStream.writeInt(0x29041938);
		dataStream.writeInt(index);
		dataStream.writeUTF(encodeLabel(label));
		dataStream.close();

		// 4 magic + 4 index + 2 length bytes + label, zero-padded to 4096. A 10-byte label fills
		// 20 bytes; labels over 4086 encoded bytes get cut.
		return Arrays.copyOf(bufferStream.toByteArray(), 4096);
	}

	/**
	 * Encodes the recordName to return its storable form.
	 * 
	 * @param recordName
	 *            the name to encode
	 * @return the encoded name
	 */
	private static String encodeLabel(final String recordName) {
		// Returns the name unchanged; decodeLabel must undo whatever this does.
		return recordName;
	}

	/**
	 * Decodes the recordName from its storable form.
	 * 
	 * @param recordName
	 *            the name to decode
	 * @return the decoded name
	 */
	private static String decodeLabel(final String recordName) {
		return recordName;
	}
}
