/*
 * Sends command 0x82 with no payload. On a zero status it reads one byte and offers only its low
 * four bits; otherwise it offers -1.
 */
package com.dalvolix.j.a.a.flag;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

import java.io.IOException;
import java.io.InputStream;

public final class ReadNibbleCommand extends ProtocolCommand {

    public ReadNibbleCommand() {
        super((byte) 0x82);
    }

    @Override
    protected final boolean handleCommand(final byte status,
                                          final Scheduler scheduler,
                                          final StreamPair cableBridge)
            throws IOException {

        boolean offered = false;
        final InputStream input = cableBridge.getInput();

        if (status == 0) {

            final int value = input.read();

            if (value != -1) {

                // Masking with 0xF keeps the value in 0 to 15; for example, the byte 0xA7 yields
                // 7. At end of stream nothing is offered and false is returned.
                offered = scheduler.offer(new Integer(value & 0xF));

            }

        } else {

            offered = scheduler.offer(new Integer(-1));
        }

        return offered;
    }
}
