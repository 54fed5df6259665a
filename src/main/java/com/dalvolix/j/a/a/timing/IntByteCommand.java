/*
 * Builds command 0x25 whose payload is an int written with putInt followed by one flag byte. It
 * offers a Boolean that is true exactly when the reply status is zero; no other reply bytes are
 * read.
 */
package com.dalvolix.j.a.a.timing;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

public final class IntByteCommand extends ProtocolCommand {

    public IntByteCommand(final int target, final byte flag) {
        super((byte) 0x25);

        rewind();
        putInt(target);
        putByte(flag);

        clear();
    }

    @Override
    protected final boolean handleCommand(final byte status,
                                          final Scheduler scheduler,
                                          final StreamPair cableBridge) {

        return status == 0
                ? scheduler.offer(new Boolean(true))
                : scheduler.offer(new Boolean(false));
    }
}
