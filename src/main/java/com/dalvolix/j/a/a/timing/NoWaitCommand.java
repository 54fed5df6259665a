package com.dalvolix.j.a.a.timing;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.core.Logger;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

public final class NoWaitCommand extends ProtocolCommand {

    private final String logTag8 = getClass().getSimpleName();

    public NoWaitCommand() {
        super((byte) 35);
        setExtended(true);
    }

    @Override
    protected final boolean handleCommand(final byte status,
                                          final Scheduler scheduler,
                                          final StreamPair cableBridge) {

        Logger.log(logTag8, "Error, should not be here..." + status);

        return scheduler.offer((Object) null);
    }

    @Override
    protected boolean handleExtended(final Scheduler scheduler,
                                     final StreamPair cableBridge) {
        Logger.log(logTag8, "Take over , do not wait ...");
        return scheduler.offer((Object) null);
    }
}
