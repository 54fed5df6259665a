/*
 * Command 0x04. On a zero status it reads four bytes and offers them decoded as one int. Any other
 * status offers -1.
 */
package com.dalvolix.protocol.command.area;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.core.ByteOrder;
import com.dalvolix.core.ByteOrderMode;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

import java.io.IOException;
import java.io.InputStream;

public final class ReadIntCommand extends ProtocolCommand {

    public ReadIntCommand() {
        super((byte) 0x04);
    }

    @Override
    protected final boolean handleCommand(
            byte result, Scheduler scheduler, StreamPair connection) throws IOException {
        InputStream in = connection.getInput();
        if (result == (byte) 0) {
            byte[] data = new byte[4];
            // A negative readFully result means the four bytes did not all arrive, so false is
            // returned with nothing offered.
            int val = readFully(in, data, 4);
            return (val < 0) ? false :
                    scheduler.offer(
                            new Integer(
                                    ByteOrder.readInt(data, ByteOrderMode.B2B)));
        } else {
            return scheduler.offer(-1);
        }
    }
}
