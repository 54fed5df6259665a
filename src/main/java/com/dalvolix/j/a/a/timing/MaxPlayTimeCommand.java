/*
 * Sends command 34 with two ints, slot then playLimit. On a zero status it reads a two-byte reply
 * as an unsigned big-endian 16-bit value, logs it and offers it as an Integer. A non-zero status
 * offers -1 without reading further.
 */
package com.dalvolix.j.a.a.timing;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.core.Logger;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

import java.io.IOException;
import java.io.InputStream;

public final class MaxPlayTimeCommand extends ProtocolCommand {

    private final String logTag = getClass().getSimpleName();

    public MaxPlayTimeCommand(final int slot, final int playLimit) {
        super((byte)34);
        rewind();
        putInt(slot);
        putInt(playLimit);
        clear();
    }

    @Override
    protected final boolean handleCommand(final byte status,
                                          final Scheduler scheduler,
                                          final StreamPair cableBridge)
            throws IOException {

        boolean offered = false;
        final InputStream input = cableBridge.getInput();

        if (status == 0) {

            final int hiBits = input.read();

            // If either byte hits end of stream, nothing is offered and false is returned. The
            // first byte is still consumed if only the second is missing.
            if (hiBits != -1) {

                final int loBits = input.read();

                if (loBits != -1) {

                    // big-endian 16-bit value
                    final int sTime = ((hiBits << 8) & 0xFF00) | (loBits & 0xFF);
                    // For example, hiBits 0x01 and loBits 0x2C give 0x012C, which is 300. The
                    // masks keep the result in 0 to 65535.
                    Logger.log(logTag, "Max Play Time=" + sTime);
                    offered = scheduler.offer(new Integer(sTime));
                }
            }

        } else {

            offered = scheduler.offer(new Integer(-1));
        }

        return offered;
    }
}
