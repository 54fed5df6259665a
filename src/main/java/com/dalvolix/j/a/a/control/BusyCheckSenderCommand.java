/*
 * Sends command 0x27 marked extended, and interprets its reply in handleExtended; handleCommand
 * only returns true without offering anything. handleExtended reads one byte. It offers TRUE for
 * 0xFE and FALSE for other values. For 0xFD it logs, schedules a GarbageCleaner and offers a
 * BadOpException.
 */
package com.dalvolix.j.a.a.control;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.core.Logger;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.BadOpException;
import com.dalvolix.j.dispatch.codec.GarbageCleaner;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

import java.io.IOException;
import java.io.InputStream;

public class BusyCheckSenderCommand extends ProtocolCommand {

    public BusyCheckSenderCommand() {
        super((byte) 0x27);
        setExtended(true);
    }

    @Override
    protected final boolean handleCommand(final byte status,
                                          final Scheduler scheduler,
                                          final StreamPair cableBridge) {

        return true;
    }

    @Override
    protected boolean handleExtended(final Scheduler scheduler,
                                     final StreamPair cableBridge)
            throws IOException {

        boolean offered = false;
        final InputStream input = cableBridge.getInput();

        // At end of stream nothing is offered and false is returned.
        final int c = input.read();
        if (c != -1) {

            // c is 0 to 255 while the constants are signed bytes, so both sides are cast. For
            // example, 254 becomes (byte) -2, which equals (byte) 0xFE.
            if ((byte) c == (byte) 0xFE) {
                offered = scheduler.offer(Boolean.TRUE);
            } else if ((byte) c == (byte) 0xFD) {
                // bad command
                Logger.log("UD_CheckBusySender", "Bad Command");

                //
                //  Enable Cleaner
                //
                Logger.log("UD_CheckBusySender", "@@@@@@@@@@@@@@@ Enabling Cleaner @@@@@@@@@@@@@@@");
                // The GarbageCleaner goes in through scheduleFirst before the BadOpException is
                // offered. The exception is delivered to the scheduler as a value, not thrown.
                scheduler.scheduleFirst(new GarbageCleaner());
                offered = scheduler.offer(new BadOpException());
            } else {
                offered = scheduler.offer(Boolean.FALSE);
            }

        }

        return offered;
    }
}
