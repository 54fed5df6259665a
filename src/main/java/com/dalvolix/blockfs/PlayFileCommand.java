/*
 * Plays a stored file on the device. The request supplies a file id, a media type, an action flag,
 * two wait flags and a poll delay. These go into fields that waitWhileBusy also reads, so each
 * call runs under a private lock. Before playing, it either waits for the device to go idle or
 * stops the device and pauses 20 ms. A nonzero action calls playFile. A zero action calls
 * playRomFile or playFlashFile and then sleeps for the returned time less 12 seconds. The reply is
 * 0 on success, and -1 on a negative time or any exception.
 */
package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;

public class PlayFileCommand extends PayloadFactory {
    private static final String TAG = PlayFileCommand.class.getSimpleName();

    private int fileId;
    private int action, pollDelay;
    private String mediaType;
    /**
     * Guards the request fields below, because waitWhileBusy reads session and pollDelay from them
     * rather than from parameters.
     */
    private Object lock = new Object();
    private DeviceSession session;
    private boolean waitBefore, waitAfter;

    public PlayFileCommand(int typeCode) {
        super(typeCode, 0);
    }

    /**
     * Polls isBusy every pollDelay milliseconds and returns only once it is false. An interrupted
     * sleep is ignored and polling goes on.
     */
    private void waitWhileBusy() {
        while (session.getDevice().isBusy()) {
            try {
                Thread.sleep(pollDelay);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public Payload create(DataSource ds, DeviceSession job, byte[] state) {

        Logger.log(TAG, "Call into " + typeCode);

        synchronized (lock) {
            try {
                session = job;
                DataInputStream dataIn = ds.getStream();

                fileId = dataIn.readInt();
                mediaType = dataIn.readUTF();
                action = dataIn.readInt();
                waitBefore = dataIn.readBoolean();
                waitAfter = dataIn.readBoolean();
                pollDelay = dataIn.readInt();
                // The delay is made positive and clamped to 50 to 2000 ms. Example: -5000 becomes
                // 2000, 10 becomes 50 and -300 becomes 300.
                pollDelay = Math.max(Math.min(Math.abs(pollDelay), 2000), 50);

                if (waitBefore) {
                    waitWhileBusy();
                } else {
                    job.getDevice().stop();
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                    }
                }

                if (action != 0) {
                    // The media-type byte is 0 for "ROM" in any letter case, and 1 for every other
                    // type.
                    job.getDevice().playFile(fileId, (byte) (!mediaType.equalsIgnoreCase("ROM") ? 1 : 0));
                    if (waitAfter)
                        waitWhileBusy();

                    return new ValuePayload(Byte.valueOf((byte) 0));
                }

                int totalTime;
                if (mediaType.equalsIgnoreCase("ROM")) {
                    totalTime = job.getDevice().playRomFile(fileId);
                } else {
                    totalTime = job.getDevice().playFlashFile(fileId);
                }

                if (totalTime >= 0) {

                    // sleep through all but the last 12 seconds
                    int sleepTime;
                    // The returned time is treated as seconds. Example: 30 gives a sleep of 18000
                    // ms, while 12 or less gives no sleep at all.
                    if (totalTime - 12 > 0) {
                        sleepTime = totalTime - 12;
                        sleepTime *= 1000;
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                        }
                    }
                    if (waitAfter)
                        waitWhileBusy();

                    return new ValuePayload(Byte.valueOf((byte) 0));
                }
            } catch (Exception e) {
                Logger.log(TAG, "EXCEPTION " + typeCode + ": super play file");
            }
        }

        // Reached when the play call returns a negative time or when an exception was caught.
        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
