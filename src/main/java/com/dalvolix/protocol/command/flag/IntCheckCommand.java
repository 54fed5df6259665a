/*
 * Command 0x00 that sends one int as its payload. It offers true only when the device answers with
 * status 0, and reads nothing else.
 */
package com.dalvolix.protocol.command.flag;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

public final class IntCheckCommand extends ProtocolCommand {

    public IntCheckCommand(int value) {
        super((byte) 0x00);

        this.rewind();
        this.putInt(value);
        this.clear();
    }

    @Override
    protected final boolean handleCommand(
            byte result, Scheduler scheduler, StreamPair connection) {
        return scheduler.offer(result == (byte) 0x00);
    }
}
