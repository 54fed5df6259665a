/*
 * Adapts a device session to FrameSink for PlayUserStream. Each frame request becomes a flash read
 * of the given length at the given address into the sink, and the read's success flag is returned.
 */
package com.dalvolix.blockfs;

import com.dalvolix.storage.DeviceSession;
import com.dalvolix.j.dispatch.InvalidParamsException;

import java.io.OutputStream;

class UserFrameReader implements FrameSink {
    final PlayUserStream owner;
    private final DeviceSession job;

    UserFrameReader(PlayUserStream owner, DeviceSession paramDeviceSession) {
        this.owner = owner;
        this.job = paramDeviceSession;
    }

    @Override
    public boolean writeFrame(int streamAddress, int streamLength, OutputStream sink) throws InvalidParamsException {
        return this.job.getDevice().readFlash(streamAddress, streamLength, sink);
    }
}
