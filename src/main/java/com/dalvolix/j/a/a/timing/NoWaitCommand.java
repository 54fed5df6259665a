/*
 * Command 35 marked extended, with no payload. handleExtended logs and offers null. handleCommand
 * logs an error with the status but still offers null, so the scheduler receives null on either
 * path. Neither handler reads any reply bytes from the bridge input.
 */
package com.dalvolix.j.a.a.timing;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.core.Logger;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

public final class NoWaitCommand extends ProtocolCommand {

    private final String logTag = getClass().getSimpleName();

    public NoWaitCommand() {
        super((byte) 35);
        setExtended(true);
    }

    @Override
    protected final boolean handleCommand(final byte status,
                                          final Scheduler scheduler,
                                          final StreamPair cableBridge) {

        Logger.log(logTag, "Error, should not be here..." + status);

        return scheduler.offer(null);
    }

    @Override
    protected boolean handleExtended(final Scheduler scheduler,
                                     final StreamPair cableBridge) {
        Logger.log(logTag, "Take over , do not wait ...");
        return scheduler.offer(null);
    }
}
