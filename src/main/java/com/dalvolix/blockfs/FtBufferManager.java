package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.j.dispatch.ProtocolException;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Task;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds an in-memory image of the device's FT area and reads or writes
 * a single value byte that is guarded by a signature.
 */

public class FtBufferManager {
    static final String TAG = FtBufferManager.class.getSimpleName();

    /* Signature stored at the value position; byte 0 is replaced by the value itself */
    private static final byte[] signature = new byte[] { 0x00, 0x41, 0x65, 0x73, 0x6F, 0x70, 0x6F,
            0x77, 0x65, 0x72 };
    /**
     * The signature is ten bytes, so the guarded region runs from offset 1668 to 1677.
     */
    private static final int signatureLength = signature.length;

    /**
     * Maps each table key to the offset of its key/value pair. The value sits four bytes past that
     * offset, where readLength and writeLength look.
     */
    Map<Integer, Integer> offsets = new HashMap<>();
    final byte[] buffer = new byte[4096];

    /**
     * Builds the FT image: a header followed by a table of key/value int pairs,
     * remembering the position of each entry
     */
    public FtBufferManager() {
        Arrays.fill(buffer, (byte) 0);

        // Bytes 0 to 3 form a header. loadFileSystemInfo never overwrites them, because it copies
        // from offset 4 on.
        buffer[0] = 0x5A;
        buffer[1] = (byte) 0xA5;

        buffer[2] = 0x00;
        buffer[3] = (byte) 0xD0;

        // Each pair takes eight bytes, so the eight fixed entries fill offsets 4 to 67. Entry 300
        // holds 2428 - 10 = 2418.
        int offset = 4;
        offsets.put(200, offset);
        offset = writeIntPair(offset, 200, signatureLength);

        offsets.put(300, offset);
        offset = writeIntPair(offset, 300, (2428 - signatureLength));

        offsets.put(201, offset);
        offset = writeIntPair(offset, 201, 0);

        offsets.put(301, offset);
        offset = writeIntPair(offset, 301, 4096);

        offsets.put(202, offset);
        offset = writeIntPair(offset, 202, 0);

        offsets.put(302, offset);
        offset = writeIntPair(offset, 302, 4096);

        offsets.put(203, offset);
        offset = writeIntPair(offset, 203, 0);

        offsets.put(303, offset);
        offset = writeIntPair(offset, 303, 4096);

        // 100 rounds of two pairs add 1600 bytes and end at 68 + 1600 = 1668, the value position.
        for (int i = 0; i < 100; i++) {
            offsets.put(i, offset);
            int size = writeIntPair(offset, i, 0);

            // Here size is the offset just past pair i, where pair i + 100 starts.
            offsets.put((i + 100), size);
            int next = writeIntPair(size, (i + 100), 0);

            offset = next;
        }
    }

    /**
     * Fetches the FT area and returns the stored value byte if the signature
     * is present, otherwise 0
     */
    byte readUserValue(DeviceSession session) throws ProtocolException {

        loadFileSystemInfo(session);

        // A missing signature yields 0, which cannot be told apart from a stored 0.
        if (matchesSignature()) {
            Logger.log(TAG, "VALID VALUE = " + ((int) buffer[1668]));
            return buffer[1668];
        }

        Logger.log(TAG, "DEFAULT VALUE");

        return 0;
    }

    /**
     * Returns the 32 bit big-endian int at the specified offset
     */
    int readSlotID(int offset) {
        // Masking with 0xFF stops sign extension, so bytes 00 00 00 C8 read as 200.
        return ((buffer[offset] & 0xFF) << 24) + ((buffer[offset + 1] & 0xFF) << 16)
                + ((buffer[offset + 2] & 0xFF) << 8) + (buffer[offset + 3] & 0xFF);
    }

    /**
     * Stores the specified 32 bit big-endian int at the specified offset
     */
    int writeSlotID(int offset, int value) {
        buffer[offset] = (byte) (value >> 24);
        buffer[offset + 1] = (byte) (value >> 16);
        buffer[offset + 2] = (byte) (value >> 8);
        buffer[offset + 3] = (byte) value;

        // Returns the offset unchanged, unlike writeLength, which returns offset + 4.
        return offset;
    }

    /**
     * Writes the two integers as big-endian starting at the offset and returns the
     * offset after them
     */
    private int writeIntPair(int offset, int left, int right) {
        buffer[offset++] = (byte) (left >> 24);
        buffer[offset++] = (byte) (left >> 16);
        buffer[offset++] = (byte) (left >> 8);
        buffer[offset++] = (byte) left;

        buffer[offset++] = (byte) (right >> 24);
        buffer[offset++] = (byte) (right >> 16);
        buffer[offset++] = (byte) (right >> 8);
        buffer[offset++] = (byte) right;

        return offset;
    }

    /**
     * Writes the signature and the provided value byte, then sends the FT area to the device
     */
    void storeValue(DeviceSession session, byte value, boolean runNow) {
        System.arraycopy(signature, 0, buffer, 1668, signatureLength);

        // Byte 0 of the signature is overwritten here, which is why matchesSignature starts at
        // index 1.
        buffer[1668] = value;

        scheduleFtSet(session, runNow);
    }

    /**
     * Creates the task sending the FT area to the device, and either
     * runs it immediately or enqueues it
     */
    void scheduleFtSet(DeviceSession session, boolean runNow) {
        Task task = new FtImageWriteTask(this, "Set FT", session);

        // With runNow the task runs on the calling thread. Otherwise it is only queued.
        if (runNow) {
            task.run();
        } else {
            session.enqueueTask(task);
        }
    }

    /**
     * Returns the 32 bit big-endian int four bytes past the specified offset
     */
    int readLength(int offset) {
        offset += 4;

        return ((buffer[offset] & 0xFF) << 24) + ((buffer[offset + 1] & 0xFF) << 16)
                + ((buffer[offset + 2] & 0xFF) << 8) + (buffer[offset + 3] & 0xFF);
    }

    /**
     * Stores the specified 32 bit big-endian int four bytes past the specified offset
     * and returns the position written to
     */
    final int writeLength(int offset, int value) {
        offset += 4;

        buffer[offset] = (byte) (value >> 24);
        buffer[offset + 1] = (byte) (value >> 16);
        buffer[offset + 2] = (byte) (value >> 8);
        buffer[offset + 3] = (byte) value;

        return offset;
    }

    /**
     * Reads the FT area from the device into the buffer,
     * or throws an exception after five failed attempts
     */
    void loadFileSystemInfo(DeviceSession session) throws ProtocolException {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // Tries up to five reads. The stream is reset after a failure so a retry does not append
        // to partial data.
        for (int attempts = 0; attempts < 5; attempts++) {
            if (session.getDevice().readFlash(0, 4096, stream)) {
                // Expects at least 4096 bytes after a successful read. With fewer, arraycopy
                // throws IndexOutOfBoundsException rather than ProtocolException.
                System.arraycopy(stream.toByteArray(), 4, buffer, 4, 4092);
                return;
            } else {
                stream.reset();
            }

            Logger.log(TAG, "********* getFT retry " + (attempts+1));
        }

        throw new ProtocolException("Get less data");
    }

    /**
     * Determines whether the value position holds the expected signature
     */
    private boolean matchesSignature() {
        for (int i = 1; i < signatureLength; i++) {
            if (buffer[i + 1668] != signature[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Enqueues sending the FT buffer to the device
     */
    final void sendLater(DeviceSession session) {
        scheduleFtSet(session, false);
    }
}
