/*
 * Command 0x34 that sends a single boolean as its payload. It offers true only when the status
 * byte is 0, and reads no further data.
 */
package com.dalvolix.protocol.command.simple;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

public final class BooleanFlagCommand extends ProtocolCommand {

    public BooleanFlagCommand(boolean flag) {
        super((byte) 0x34);

        this.rewind();
        this.putBoolean(flag);
        this.clear();
    }

    @Override
    protected final boolean handleCommand(
            byte result, Scheduler scheduler, StreamPair connection) {
        return scheduler.offer(result == (byte) 0x00);
    }
}
