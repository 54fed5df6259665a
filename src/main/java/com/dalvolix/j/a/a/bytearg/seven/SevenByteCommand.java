/*
 * Builds a command with code 0xF8 whose payload is seven bytes, arg1 first and arg7 last. It maps
 * the reply status to a Boolean for the scheduler: zero gives TRUE, any other value gives FALSE.
 */
package com.dalvolix.j.a.a.bytearg.seven;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

public final class SevenByteCommand extends ProtocolCommand {

    public SevenByteCommand(final byte arg1,
                            final byte arg2,
                            final byte arg3,
                            final byte arg4,
                            final byte arg5,
                            final byte arg6,
                            final byte arg7) {
        
        super((byte) 0xF8);

        // Each argument goes through putByte in turn, between rewind() and clear(). handleCommand
        // reads no bytes past the status.
        rewind();
        putByte(arg1);
        putByte(arg2);
        putByte(arg3);
        putByte(arg4);
        putByte(arg5);
        putByte(arg6);
        putByte(arg7);
        clear();
    }

    @Override
    protected final boolean handleCommand(final byte status,
                                          final Scheduler scheduler,
                                          final StreamPair cableBridge) {


        return scheduler.offer(status == 0 ? Boolean.TRUE : Boolean.FALSE);
    }
}
