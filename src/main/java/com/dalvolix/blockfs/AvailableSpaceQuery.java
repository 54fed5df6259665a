/*
 * Answers an available-space request with a five-byte reply: a zero status byte, then the device
 * storage size minus 16384 as a big-endian int, clamped at zero. Any exception gives the single
 * byte -1 instead.
 */
package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

public class AvailableSpaceQuery extends PayloadFactory {
    final FtBufferManager fs;

    public AvailableSpaceQuery(FtBufferManager fs, int typeCode) {
        super(typeCode, 0);
        this.fs = fs;
    }

    @Override
    public Payload create(DataSource ds, DeviceSession job, byte[] state) {
        Logger.log(FtBufferManager.TAG, "Call into " + typeCode);
        try {
            // The first 16384 bytes are not counted, the same base address that UserFileLoader and
            // PlayUserStream use for slot 0. Example: a storage size of 20000 gives 3616, and a
            // size of 10000 gives -6384, which the check below clamps to 0.
            int availableSpace = (job.getDevice().getStorageSize() - 16384);
            if (availableSpace < 0) {
                availableSpace = 0;
            }
            // status byte followed by a big-endian int
            byte[] availablespace = new byte[5];
            availablespace[0] = 0;
            // Example: 3616 is 0x00000E20, so bytes 1 to 4 become 0, 0, 0x0E, 0x20.
            availablespace[1] = (byte) (availableSpace >> 24 & 0xFF);
            availablespace[2] = (byte) (availableSpace >> 16 & 0xFF);
            availablespace[3] = (byte) (availableSpace >> 8 & 0xFF);
            availablespace[4] = (byte) (availableSpace & 0xFF);
            return new ValuePayload(availablespace);
        } catch (Exception e) {
            Logger.log(FtBufferManager.TAG, "EXCEPTION " + typeCode + ": get available space");
        }
        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
