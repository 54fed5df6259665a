/*
 * Command 0x60 that sends two bytes. On status 0 it reads one reply byte and offers it as an
 * Integer from 0 to 255. On any other status it offers -1.
 */
package com.dalvolix.protocol.command.simple;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

import java.io.IOException;
import java.io.InputStream;

public final class BytePairCommand extends ProtocolCommand {

    public BytePairCommand(byte zoneId, byte offset) {
        super((byte) 0x60);

        this.rewind();
        // The offset is written before zoneId, the reverse of the constructor's parameter order.
        this.putByte(offset);
        this.putByte(zoneId);
        this.clear();
    }

    @Override
    protected final boolean handleCommand(
            byte result, Scheduler scheduler, StreamPair connection)
            throws IOException {
        InputStream in = connection.getInput();
        if (result == (byte) 0x00) {
            int val = in.read();
            // read returns 0 to 255, so a success never equals the failure value -1. End of stream
            // returns false.
            return (val == -1) ? false :
                    scheduler.offer(new Integer(val & 0xFF));
        } else {
            return scheduler.offer(new Integer(-1));
        }
    }
}
