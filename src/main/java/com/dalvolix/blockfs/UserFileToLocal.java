/*
 * Loads a user file from flash into a temporary file and stores it in the session's local storage
 * under a second id. The request gives the slot id FID and the local id LID. A negative FID, a
 * failed load or an empty result file gives -1. onFinished runs in the finally block on every
 * path, so the END progress event is dispatched after success as well as after a timeout or other
 * exception.
 */
package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.core.TempDirectory;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.ValuePayload;
import com.dalvolix.j.dispatch.TimeoutError;

import java.io.DataInputStream;
import java.io.File;

public class UserFileToLocal extends UserFileLoader {
    public UserFileToLocal(FtBufferManager fs, int typeCode) {
        super(fs, typeCode);
    }

    @Override
    public Payload create(DataSource ds, DeviceSession job, byte[] state) {

        Logger.log(FtBufferManager.TAG, "Call into " + typeCode);
        File getsavefile;
        try {
            // The lock is held through the whole flash read in loadToFile, so other commands
            // synchronized on fs wait for it.
            synchronized (fs) {
                DataInputStream dataIn = ds.getStream();

                int FID = dataIn.readInt();
                int LID = dataIn.readInt();

                Logger.log(FtBufferManager.TAG, "FID = " + FID + ", LID = " + LID);

                if (FID >= 0) {
                    getsavefile = TempDirectory.createTempFile();

                    if (loadToFile(job, FID, getsavefile)) {
                        Logger.log(FtBufferManager.TAG, "LOAD USR FILE SUCCESS");
                        // A slot whose first header length is 0 loads with success but is rejected
                        // here, because the resulting file is empty.
                        if (getsavefile != null && getsavefile.exists() && getsavefile.length() > 0L) {

                            Logger.log(FtBufferManager.TAG, "SAVE USR FILE TO LOCALSTORAGE SUCCESS");
                            job.storeFile(LID, getsavefile);
                            return new ValuePayload(Byte.valueOf((byte) 0));
                        }
                    }
                }
            }
        } catch (TimeoutError e) {
            // Timeouts get their own log label, and both catch paths fall through to the -1 reply.
            Logger.log(FtBufferManager.TAG, "TIMEOUT EXCEPTION " + typeCode
                    + ": load file from block file system and save to local");
            Logger.logException(FtBufferManager.TAG, e);
        } catch (Exception e) {
            Logger.log(FtBufferManager.TAG, "EXCEPTION " + typeCode
                    + ": load file from block file system and save to local");
            Logger.logException(FtBufferManager.TAG, e);
        } finally {
            onFinished(job);
        }
        Logger.log(FtBufferManager.TAG, "LOAD USR FILE TO LOCAL FAIL");
        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
