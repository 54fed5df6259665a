/*
 * Reports the used size of one user file slot as a zero status byte plus a big-endian int. Under
 * the FtBufferManager lock, it stops the device, reloads the file-system info and reads a file id.
 * It checks that the headers at the offsets for the id and for id + 100 hold those ids. A failed
 * check, or any exception, gives the single byte -1.
 */
package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;

public class BlockFileSizeQuery extends PayloadFactory {
    final FtBufferManager fs;

    public BlockFileSizeQuery(FtBufferManager fs, int typeCode) {
        super(typeCode, 0);
        this.fs = fs;
    }

    @Override
    public Payload create(DataSource ds, DeviceSession job, byte[] state) {
        Logger.log(FtBufferManager.TAG, "Call into " + typeCode);
        try {
            synchronized (fs) {
                job.getDevice().stop();
                fs.loadFileSystemInfo(job);
                DataInputStream dataIn = ds.getStream();

                int fileId = dataIn.readInt();

                Logger.log(FtBufferManager.TAG, "fid = " + fileId);

                // An id missing from offsets gives null, and the intValue call below then throws,
                // so the reply is -1.
                Integer cOff = (Integer) fs.offsets.get(fileId);
                Integer sCOff = (Integer) fs.offsets.get(fileId + 100);
                if (fileId == fs.readSlotID(cOff.intValue()) && fileId + 100 == fs.readSlotID(sCOff.intValue())) {
                    // Only the first header's length counts here, while BlockFileCapacityQuery
                    // adds both. Example: header lengths 1000 and 3096 report a size of 1000, not
                    // 4096.
                    int fileSize = fs.readLength(cOff);
                    byte[] filesize = new byte[5];
                    filesize[0] = 0;
                    filesize[1] = (byte) (fileSize >> 24 & 0xFF);
                    filesize[2] = (byte) (fileSize >> 16 & 0xFF);
                    filesize[3] = (byte) (fileSize >> 8 & 0xFF);
                    filesize[4] = (byte) (fileSize & 0xFF);
                    return new ValuePayload(filesize);
                }

            }
        } catch (Exception e) {
            Logger.log(FtBufferManager.TAG, "EXCEPTION " + typeCode + ": get block file size");
            Logger.logException(FtBufferManager.TAG, e);
        }

        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
