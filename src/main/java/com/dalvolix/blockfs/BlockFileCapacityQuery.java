/*
 * Reports the capacity of one user file slot as a zero status byte plus a big-endian int. Under
 * the lock on the shared FtBufferManager, it stops the device, reloads the file-system info, reads
 * a file id from the request and looks up the header offsets for that id and for id + 100. The
 * capacity is the sum of both headers' lengths. It is returned only when each header holds its
 * expected id; otherwise, or on any exception, the reply is the single byte -1.
 */
package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;

public class BlockFileCapacityQuery extends PayloadFactory {
    final FtBufferManager fs;

    public BlockFileCapacityQuery(FtBufferManager fs, int typeCode) {
        super(typeCode, 0);
        this.fs = fs;
    }

    @Override
    public Payload create(DataSource ds, DeviceSession job, byte[] state) {
        Logger.log(FtBufferManager.TAG, "Call into " + typeCode);
        try {
            synchronized (fs) {
                job.getDevice().stop();
                // The reload happens before the offsets table is read below, so the lookups use
                // freshly loaded info.
                fs.loadFileSystemInfo(job);
                DataInputStream dataIn = ds.getStream();
                int fileId = dataIn.readInt();
                Logger.log(FtBufferManager.TAG, "fid = " + fileId);

                // An id with no entry in offsets gives null here, and the intValue call below then
                // throws, which ends in the -1 reply.
                Integer cOff = (Integer) fs.offsets.get(fileId);
                Integer sCOff = (Integer) fs.offsets.get(fileId + 100);
                if (fileId == fs.readSlotID(cOff.intValue()) && fileId + 100 == fs.readSlotID(sCOff.intValue())) {
                    // Example: header lengths 1000 and 3096 give a capacity of 4096, encoded as 0,
                    // 0, 0, 0x10, 0x00 after the status byte.
                    int fileCapacity = fs.readLength(cOff) + fs.readLength(sCOff);
                    byte[] fcap = new byte[5];
                    fcap[0] = 0;
                    fcap[1] = (byte) (fileCapacity >> 24 & 0xFF);
                    fcap[2] = (byte) (fileCapacity >> 16 & 0xFF);
                    fcap[3] = (byte) (fileCapacity >> 8 & 0xFF);
                    fcap[4] = (byte) (fileCapacity & 0xFF);
                    return new ValuePayload(fcap);
                }
            }
        } catch (Exception e) {
            Logger.log(FtBufferManager.TAG, "EXCEPTION " + typeCode + ": get block file capacity");
            Logger.logException(FtBufferManager.TAG, e);
        }

        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
