/*
 * Builds command 0x80 with a target byte followed by a flag written through putBoolean. It offers
 * Boolean.TRUE for a zero reply status and FALSE otherwise; no further reply bytes are read.
 */
package com.dalvolix.j.a.a.flag;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

public final class ByteBoolFlagCommand extends ProtocolCommand {

    public ByteBoolFlagCommand(final byte target, final boolean flag) {
        super((byte) 0x80);
        rewind();
        putByte(target);
        putBoolean(flag);
        clear();
    }

    @Override
    protected final boolean handleCommand(final byte status,
                                          final Scheduler scheduler,
                                          final StreamPair cableBridge) {


        return scheduler.offer(status == 0 ? Boolean.TRUE : Boolean.FALSE);
    }
}
