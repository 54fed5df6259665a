/*
 * Command 0xFE marked extended, with no payload. Both handlers log and offer null to the
 * scheduler, so the result is null whichever handler runs.
 */
package com.dalvolix.j.a.a.control;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.core.Logger;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

public class NopCommand extends ProtocolCommand {

    private final String logTag = getClass().getSimpleName();

    public NopCommand() {
        super((byte) 0xFE);
        setExtended(true);
    }

    @Override
    protected final boolean handleCommand(final byte status,
                                          final Scheduler scheduler,
                                          final StreamPair cableBridge) {

        // Reaching handleCommand is logged as an error with the status appended. A null is still
        // offered, so the scheduler gets an answer.
        Logger.log(logTag, "Error, should not be here..." + status);

        return scheduler.offer(null);
    }

    @Override
    protected boolean handleExtended(final Scheduler scheduler,
                                     final StreamPair cableBridge) {

        Logger.log(logTag, "Take over , nop ...");

        return scheduler.offer(null);
    }
}
