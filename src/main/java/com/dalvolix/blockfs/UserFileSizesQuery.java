/*
 * Lists the capacities of all 100 user slots as a zero status byte followed by comma-separated
 * decimal text. Under the FtBufferManager lock, it stops the device, reloads the file-system info
 * and sums both header lengths for each slot id and its id + 100. A missing offset or any
 * exception gives the single byte -1.
 */
package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class UserFileSizesQuery extends PayloadFactory {
    final FtBufferManager fs;

    public UserFileSizesQuery(FtBufferManager fs, int typeCode) {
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

                ByteArrayOutputStream bAOS = new ByteArrayOutputStream();
                DataOutputStream dataOut = new DataOutputStream(bAOS);
                dataOut.writeByte(0);
                String userFileSizes = "";
                for (int i = 0; i < 100; i++) {

                    Integer cOff = (Integer) fs.offsets.get(i);
                    Integer sCOff = (Integer) fs.offsets.get(i + 100);
                    // A single missing offset aborts the whole reply instead of leaving a gap in
                    // the list.
                    if (cOff == null || sCOff == null) {
                        dataOut.close();
                        throw new Exception();
                    }
                    // This is each slot's capacity, the sum of both headers, not its used length.
                    int fileSize = fs.readLength(cOff) + fs.readLength(sCOff);

                    if (i == 0) {
                        // Only the first value has no leading comma. Example: capacities 4096, 0
                        // and 8192 for the first three slots start the text as "4096,0,8192".
                        userFileSizes = userFileSizes + fileSize;
                    } else {
                        userFileSizes = userFileSizes + "," + fileSize;
                    }
                }

                // getBytes uses the platform default charset, and the digits, minus signs and
                // commas here are all ASCII.
                dataOut.write(userFileSizes.getBytes());
                dataOut.flush();
                dataOut.close();
                return new ValuePayload(bAOS.toByteArray());
            }
        } catch (Exception e) {
            Logger.log(FtBufferManager.TAG, "EXCEPTION " + typeCode + ": get user file sizes");
        }
        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
