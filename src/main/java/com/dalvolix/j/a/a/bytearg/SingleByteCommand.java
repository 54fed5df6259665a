/*
 * Builds a command with code 0x41 whose payload is the one target byte, and offers Boolean.TRUE to
 * the scheduler when the reply status is zero, FALSE otherwise.
 */
package com.dalvolix.j.a.a.bytearg;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

public final class SingleByteCommand extends ProtocolCommand {

    public SingleByteCommand(final byte target) {
        super((byte) 0x41);
        rewind();
        putByte(target);
        clear();
    }

    @Override
    protected final boolean handleCommand(final byte status,
                                          final Scheduler scheduler,
                                          final StreamPair cableBridge) {


        return scheduler.offer(status == 0 ? Boolean.TRUE : Boolean.FALSE);
    }
}
