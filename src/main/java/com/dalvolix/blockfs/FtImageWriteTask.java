package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Task;

import java.io.ByteArrayInputStream;

/**
 * Writes the FT image to the start of the user flash, retrying as the read of it does.
 */
class FtImageWriteTask implements Task {
    final FtBufferManager fs;
    private final String name;
    private final DeviceSession session;

    FtImageWriteTask(FtBufferManager fs, String name, DeviceSession session) {
        this.fs = fs;
        this.name = name;
        this.session = session;
    }

    @Override
    public void run() {
        byte[] image;
        synchronized (fs) {
            image = fs.buffer.clone();
        }
        for (int attempts = 0; attempts < 5; attempts++) {
            try {
                if (session.getDevice().writeBlock(0, image.length, new ByteArrayInputStream(image))) {
                    return;
                }
            } catch (Exception e) {
                Logger.logException(FtBufferManager.TAG, e);
            }
            Logger.log(FtBufferManager.TAG, "********* " + name + " retry " + (attempts + 1));
        }
    }
}
