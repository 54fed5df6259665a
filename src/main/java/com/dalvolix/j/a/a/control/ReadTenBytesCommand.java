/*
 * Sends command 0xFF with no payload. On a zero status it reads a fixed 10-byte reply and offers
 * the array; any other status offers null.
 */
package com.dalvolix.j.a.a.control;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

import java.io.IOException;
import java.io.InputStream;

/**
 * Command whose reply is exactly 10 bytes.
 */
public class ReadTenBytesCommand extends ProtocolCommand {

    public ReadTenBytesCommand() {
        super((byte)0xFF);
    }

    @Override
    protected final boolean handleCommand(final byte status,
                                          final Scheduler scheduler,
                                          final StreamPair streams)
            throws IOException {

        boolean offered = false;
        final InputStream stream = streams.getInput();

        if (status == 0x00) {

            final byte[] bytes = new byte[10];
            // readFully is asked for exactly 10 bytes. A negative count is treated as failure:
            // nothing is offered and false is returned.
            final int n = readFully(stream, bytes, 10);

            if (n >= 0) {
                offered = scheduler.offer(bytes);
            }

        } else {
            offered = scheduler.offer(null);
        }

        return offered;
    }
}
