/*
 * Send-stream command with id 0x09 and no progress listener. When the device reports it
 * unsupported, it forwards its data to a mode-3 SendDataCommand through startTask.
 */
package com.dalvolix.protocol.command.area;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.core.Logger;
import com.dalvolix.j.dispatch.codec.SendStreamCommand;
import com.dalvolix.protocol.command.area.transfer.SendDataCommand;

import java.io.InputStream;

// Deprecated Command
public final class SetAreaDataLegacy3Command extends SendStreamCommand {
    public SetAreaDataLegacy3Command(int index, int length, InputStream in) {
        super(in, index, length, (byte) 0x09);
    }

    @Override
    protected boolean dispatchCommand(Scheduler scheduler, StreamPair connection) {
        Logger.log(tag, "onDeprecated, call SetAreaData 3 instead.");
        // Picks the File or InputStream constructor by source kind. Returns false when startTask
        // could not schedule the replacement.
        return startTask(isFileSource() ?
                new SendDataCommand((byte) 0x03, getFile(), getStartIndex(), getDataLength()) :
                new SendDataCommand((byte) 0x03, getInputStream(), getStartIndex(), getDataLength()),
                scheduler);
    }
}
