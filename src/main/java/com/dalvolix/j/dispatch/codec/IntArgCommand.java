package com.dalvolix.j.dispatch.codec;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.core.Logger;
import com.dalvolix.connection.Scheduler;

import java.io.IOException;

public abstract class IntArgCommand
extends ProtocolCommand {
    private final String logTag = this.getClass().getSimpleName();

    protected IntArgCommand(int argument, byte code) {
        super(code);
        this.rewind();
        this.putInt(argument);
        this.clear();
    }

    @Override
    protected final boolean handleCommand(byte status, Scheduler scheduler, StreamPair streamPair) throws IOException {
        boolean result = false;
        if (status == 0) {
            int high = streamPair.getInput().read();
            if (high != -1) {
                int low = streamPair.getInput().read();
                if (low != -1) {
                    // Big-endian signed 16-bit value.
                    short maxPlayTime = (short)(high << 8 & 65280 | low & 255);
                    Logger.log(this.logTag, "Max Play Time=" + maxPlayTime);
                    result = scheduler.offer(new Integer(maxPlayTime));
                }
            }
        } else {
            result = scheduler.offer(new Integer(-1));
        }
        return result;
    }
}
