/*
 * Builds command 0x83 with two payload bytes, target then flag. It answers the scheduler with
 * Boolean.TRUE when the reply status is zero and FALSE for any other status.
 */
package com.dalvolix.j.a.a.flag;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

public final class DualByteFlagCommand extends ProtocolCommand {

    public DualByteFlagCommand(final byte target, final byte flag) {
        super((byte) 0x83);
        rewind();
        putByte(target);
        putByte(flag);
        clear();
    }

    @Override
    protected final boolean handleCommand(final byte status,
                                          final Scheduler scheduler,
                                          final StreamPair cableBridge) {


        return scheduler.offer(status == 0 ? Boolean.TRUE : Boolean.FALSE);
    }
}
