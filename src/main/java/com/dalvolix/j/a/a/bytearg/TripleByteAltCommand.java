/*
 * Builds a command with code 0x42 carrying three bytes: command, then arg1, then arg2. It offers
 * Boolean.TRUE for a zero reply status and FALSE for any other.
 */
package com.dalvolix.j.a.a.bytearg;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

public final class TripleByteAltCommand extends ProtocolCommand {

    public TripleByteAltCommand(final byte command,
                                final byte arg1,
                                final byte arg2) {
        
        super((byte) 0x42);
        
        // The arguments go through putByte in parameter order, between rewind() and clear(). No
        // reply bytes beyond the status are read.
        rewind();
        putByte(command);
        putByte(arg1);
        putByte(arg2);
        clear();
    }

    @Override
    protected final boolean handleCommand(final byte status,
                                          final Scheduler scheduler,
                                          final StreamPair cableBridge) {


        return scheduler.offer(status == 0 ? Boolean.TRUE : Boolean.FALSE);
    }
}
