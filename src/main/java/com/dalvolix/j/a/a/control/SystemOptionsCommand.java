/*
 * Sends command 0x71 with a single options byte and offers a Boolean built from the reply status
 * after logging. No reply bytes past the status are read here.
 */
package com.dalvolix.j.a.a.control;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.core.Logger;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

public class SystemOptionsCommand extends ProtocolCommand {

    private final String logTag = getClass().getSimpleName();

    public SystemOptionsCommand(final byte options) {

        super((byte) 0x71);

        rewind();
        putByte(options);

        clear();

        setReadEnabled(false);
    }

    @Override
    protected final boolean handleCommand(final byte status,
                                          final Scheduler scheduler,
                                          final StreamPair cableBridge) {

        Logger.log(logTag, "System Options Control");

        // Boolean.valueOf returns the shared constants: status 0 gives TRUE, and any other status
        // gives FALSE.
        return scheduler.offer(Boolean.valueOf(status == 0));
    }
}
