/*
 * Streams audio from one user file slot in flash. Under the FtBufferManager lock, it reads a user
 * id and an initial speed. It then walks slots 0 to 99 in order, adding each slot's capacity to a
 * running address that starts at 16384, until it reaches the requested id. The address found and
 * the first header's length go to streamAudio, with a UserFrameReader that reads flash. An id of
 * 100 or more, a bad header before the target, or any exception ends in a STREAMING END progress
 * event with unknownErrorCode and a -1 reply.
 */
package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.ProgressKind;
import com.dalvolix.storage.ProgressStatus;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;

public class PlayUserStream extends AudioStreamer {
    final FtBufferManager fs;

    public PlayUserStream(FtBufferManager fs, int typeCode) {
        super(typeCode);
        this.fs = fs;
    }

    @Override
    public Payload create(DataSource ds, DeviceSession job, byte[] state) {

        Logger.log(FtBufferManager.TAG, "Call into " + typeCode);

        boolean selected = false;
        int address = 16384;
        int targetFileLength = 0;
        try {
            int initSpeed;

            synchronized (fs) {
                DataInputStream dataIn = ds.getStream();

                int userid = dataIn.readInt();
                initSpeed = dataIn.readInt();
                Logger.log(FtBufferManager.TAG, "usrid = " + userid);
                // Negative ids pass this test but match no slot in the loop, so selected stays
                // false and the call fails.
                if (userid < 100) {
                    for (int id = 0; id < 100; id++) {
                        Integer cOff = (Integer) fs.offsets.get(id);
                        Integer sCOff = (Integer) fs.offsets.get(id + 100);
                        int fileSlotCapacity = fs.readLength(cOff) + fs.readLength(sCOff);
                        // Every slot up to the requested one must hold matching ids and a capacity
                        // that is a multiple of 4096, because each slot's address depends on all
                        // earlier capacities.
                        if (id != fs.readSlotID(cOff.intValue())
                                || id + 100 != fs.readSlotID(sCOff.intValue())
                                || fileSlotCapacity % 4096 != 0) {
                            throw new Exception();
                        }

                        if (userid == id) {
                            Logger.log(FtBufferManager.TAG, "usrid = " + userid + ", file slot size = " + fileSlotCapacity);
                            targetFileLength = fs.readLength(cOff);
                            selected = true;

                            Logger.log(FtBufferManager.TAG, "stream data at " + address);
                            job.getDevice().stop();
                            break;
                        }
                        // Example: capacities of 8192 and 4096 for slots 0 and 1 place slot 2 at
                        // 16384 + 8192 + 4096 = 28672.
                        address += fileSlotCapacity;
                    }
                }

            }

            if (selected) {
                // Streaming runs outside the synchronized block, so the lock covers only the
                // header walk.
                super.streamAudio(job, new UserFrameReader(this, job), address, initSpeed, targetFileLength);
                Logger.log(FtBufferManager.TAG, "PLAY USR STREAM OK");
                return new ValuePayload(Byte.valueOf((byte) 0));
            }
        } catch (Exception e) {
            Logger.log(FtBufferManager.TAG, "EXCEPTION " + typeCode + ": play stream from block file system");
            Logger.logException(FtBufferManager.TAG, e);
        }

        // Reached on every failure path, including an exception thrown by streamAudio.
        job.dispatchProgress(ProgressKind.STREAMING, ProgressStatus.END,
                new Object[]{Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(unknownErrorCode)});
        Logger.log(FtBufferManager.TAG, "FAILED TO PLAY USR STREAM");
        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
