/*
 * Answers with a two-byte reply: a zero status byte and the byte that fs.readUserValue returns for
 * the session, read under the FtBufferManager lock. Any exception gives the single byte -1
 * instead.
 */
package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

public class UserValueQuery extends PayloadFactory {
    final FtBufferManager fs;

    public UserValueQuery(FtBufferManager fs, int typeCode) {
        super(typeCode, 0);
        this.fs = fs;
    }

    @Override
    public Payload create(DataSource ds, DeviceSession job, byte[] state) {
        Logger.log(FtBufferManager.TAG, "Call into " + typeCode);
        try {
            synchronized (fs) {
                // Unlike the other fs-based queries, this one does not stop the device or reload
                // the file-system info before reading.
                byte[] uservalue = new byte[2];
                uservalue[0] = 0;
                uservalue[1] = fs.readUserValue(job);
                return new ValuePayload(uservalue);
            }
        } catch (Exception e) {
            Logger.log(FtBufferManager.TAG, "EXCEPTION " + typeCode + ": get user value");
        }
        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
