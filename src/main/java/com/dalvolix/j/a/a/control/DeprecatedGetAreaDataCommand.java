/*
 * Keeps the older area-data request, built with byte 10, working by handing the transfer to a
 * ReceiveDataCommand built with byte 4. The delegate reuses this command's retries and timeout,
 * and runAsync starts it on the same scheduler.
 */
package com.dalvolix.j.a.a.control;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.core.Logger;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.InvalidParamsException;
import com.dalvolix.j.dispatch.codec.StreamCommand;
import com.dalvolix.protocol.command.area.transfer.ReceiveDataCommand;

import java.io.OutputStream;

public final class DeprecatedGetAreaDataCommand extends StreamCommand {

    public DeprecatedGetAreaDataCommand(final int slot,
                                        final int area,
                                        final OutputStream buffer)
            throws InvalidParamsException {

        /* DEPRECATED IN FAVOR OF CMD 4 */
        super(slot, area, buffer, (byte) 10);
    }

    @Override
    protected boolean dispatchCommand(final Scheduler scheduler,
                                      final StreamPair cableBridge) {
        Logger.log(logTag, "onDeprecated, call GetAreaData 4 instead.");
        final ReceiveDataCommand command;
        boolean started = false;

        // When usesFile() is true, no output stream is given to the delegate. Otherwise
        // getOutput() is passed, and if that constructor throws InvalidParamsException the method
        // returns false without starting anything.
        if (usesFile()) {
            command = new ReceiveDataCommand((byte) 4, getRetries(), getTimeout());
        } else {
            try {
                command = new ReceiveDataCommand((byte) 4, getRetries(), getTimeout(), getOutput());
            } catch (final InvalidParamsException ex) {
                return started;
            }
        }

        // The return value is whatever runAsync reports for the delegate.
        started = runAsync(command, scheduler);

        return started;
    }
}
