/*
 * Stream command with id 0x03. When the device reports it unsupported, it reroutes itself as a
 * mode-1 ReceiveDataCommand run through runAsync. The data goes either to a temporary file or to
 * the caller's OutputStream.
 */
package com.dalvolix.protocol.command.area;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.core.Logger;
import com.dalvolix.j.dispatch.InvalidParamsException;
import com.dalvolix.j.dispatch.codec.StreamCommand;
import com.dalvolix.protocol.command.area.transfer.ReceiveDataCommand;

import java.io.OutputStream;

// Deprecated Command
public final class GetAreaDataLegacyCommand extends StreamCommand {

    public GetAreaDataLegacyCommand(int retries, int timeout, OutputStream out)
            throws InvalidParamsException {
        super(retries, timeout, out, (byte) 0x03);
    }

    @Override
    protected boolean dispatchCommand(Scheduler scheduler, StreamPair connection) {
        Logger.log(logTag, "onDeprecated, call GetAreaData 1 instead.");
        try {
            // When usesFile is true, the sink-less ReceiveDataCommand is used, and it yields a
            // temp file. Otherwise the sink form receives getOutput.
            return usesFile() ? runAsync(new ReceiveDataCommand((byte) 1, getRetries(), getTimeout()), scheduler)
                    : runAsync(
                    new ReceiveDataCommand((byte) 1, getRetries(), getTimeout(), getOutput()), scheduler);
        } catch (InvalidParamsException ex) {}
        // An InvalidParamsException, thrown for a null sink, is caught above and leads here,
        // returning false.
        return false;
    }
}
