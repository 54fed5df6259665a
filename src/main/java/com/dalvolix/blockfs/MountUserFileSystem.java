/*
 * Checks the slot headers of the user file system and rewrites them where needed. Under the
 * FtBufferManager lock, it stops the device, reloads the file-system info and reads from the
 * request an entry count, a force-format flag and one capacity per entry. Slots 200 to 203 get
 * fixed capacities. User slots 0 to 99 get the requested capacities rounded up to 4096 bytes, or 0
 * past the count. If anything was rewritten or formatting was forced, it resets the first
 * entry-count slots again and calls sendLater. The reply is 0 on success and -1 on any exception.
 */
package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;

public class MountUserFileSystem extends PayloadFactory {
    final FtBufferManager fs;

    public MountUserFileSystem(FtBufferManager fs, int typeCode) {
        super(typeCode, 0);
        this.fs = fs;
    }

    // rewrites the slot header unless it already matches; returns whether anything was written
    private boolean mountSlot(int fileid, int invalidLength, boolean doFormat) {
        // Each slot has two headers, at the offsets for fileid and for fileid + 100. The first
        // header gets length 0 and the second gets the whole invalidLength, so their sum is the
        // slot's capacity. When doFormat is true, the headers are rewritten and the method returns
        // true, so once one call in the chain in create returns true, every later call rewrites
        // too.
        Integer cOff = (Integer) fs.offsets.get(fileid);
        Integer sCOff = (Integer) fs.offsets.get(fileid + 100);

        if (doFormat || fileid != fs.readSlotID(cOff.intValue()) || fileid + 100 != fs.readSlotID(sCOff.intValue())
                || fs.readLength(cOff.intValue()) + fs.readLength(sCOff.intValue()) != invalidLength) {
            fs.writeSlotID(cOff, fileid);
            fs.writeLength(cOff, 0);

            fs.writeSlotID(sCOff, fileid + 100);
            fs.writeLength(sCOff, invalidLength);
            return true;
        }

        return false;
    }

    @Override
    public Payload create(DataSource ds, DeviceSession job, byte[] state) {

        Logger.log(FtBufferManager.TAG, "Call into " + typeCode);
        try {
            synchronized (fs) {
                job.getDevice().stop();

                fs.loadFileSystemInfo(job);

                DataInputStream dataIn = ds.getStream();
                int entry = dataIn.readInt();
                Logger.log(FtBufferManager.TAG, "NumberOfData = " + entry);
                boolean format = dataIn.readBoolean();

                Logger.log(FtBufferManager.TAG, "forceFormat = " + format);
                // The flag is threaded through each call. Example: if slot 200 already matches but
                // slot 201's lengths sum to 0 instead of 4096, then 201 returns true and slots
                // 202, 203 and 0 to 99 are all rewritten.
                format = mountSlot(200, 2428, format);
                format = mountSlot(201, 4096, format);
                format = mountSlot(202, 4096, format);
                format = mountSlot(203, 4096, format);

                for (int i = 0; i < 100; i++) {
                    if (i < entry) {

                        // One capacity int follows the boolean for each of the first entry slots,
                        // in slot order.
                        int arrEntry = dataIn.readInt();
                        Logger.log(FtBufferManager.TAG, "mount " + i + ":" + arrEntry);

                        // round up to a whole 4096-byte block
                        if ((arrEntry % 4096) != 0) {
                            // Example: 5000 becomes (1 + 1) * 4096 = 8192, while 4096 and 0 stay
                            // as they are.
                            arrEntry = ((arrEntry / 4096) + 1) * 4096;
                        }
                        format = mountSlot(i, arrEntry, format);

                    } else {
                        // Slots past the entry count get capacity 0, so they contribute nothing to
                        // later slot addresses.
                        format = mountSlot(i, 0, format);
                    }
                }

                if (format) {
                    Logger.log(FtBufferManager.TAG, "Formatting ");

                    for (int i = 0; i < entry; i++) {
                        Integer cOff = (Integer) fs.offsets.get(i);
                        Integer sCOff = (Integer) fs.offsets.get(i + 100);
                        // The capacity is recomputed as the sum of both lengths, so each slot
                        // keeps its capacity while the first header's length goes back to 0.
                        int invalidLength = fs.readLength(cOff.intValue()) + fs.readLength(sCOff.intValue());
                        fs.writeSlotID(cOff, i);
                        fs.writeLength(cOff, 0);

                        fs.writeSlotID(sCOff, i + 100);
                        fs.writeLength(sCOff, invalidLength);
                    }

                    // sendLater is called only when at least one header was written or formatting
                    // was forced.
                    fs.sendLater(job);
                }

                Logger.log(FtBufferManager.TAG, "MOUNT OK, formatted = " + format);
                return new ValuePayload(Byte.valueOf((byte) 0));
            }
        } catch (Exception e) {
            Logger.log(FtBufferManager.TAG, "EXCEPTION " + typeCode + ": mount/format block user file system");
            Logger.logException(FtBufferManager.TAG, e);
            Logger.log(FtBufferManager.TAG, "MOUNT FAILURE");
        }
        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
