/*
 * Send-stream command with id 0x02 that carries a progress listener. When the device reports it
 * unsupported, it hands its data to a mode-1 SendDataCommand through startTask.
 */
package com.dalvolix.protocol.command.area;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.core.Logger;
import com.dalvolix.j.dispatch.codec.ProgressListener;
import com.dalvolix.j.dispatch.codec.SendStreamCommand;
import com.dalvolix.protocol.command.area.transfer.SendDataCommand;

import java.io.InputStream;

// Deprecated Command
public final class SetAreaDataLegacy1Command extends SendStreamCommand {

    public SetAreaDataLegacy1Command(InputStream in, int index, int length, ProgressListener progress) {
        super(in, index, length, (byte) 0x02, progress);
    }

    @Override
    protected boolean dispatchCommand(Scheduler scheduler, StreamPair connection) {
        Logger.log(tag, "onDeprecated, call SetAreaData 1 instead.");
        // Picks the File or InputStream constructor by source kind and passes the start index,
        // data length and listener. Returns startTask's result, which is false if scheduling
        // yielded no Response.
        return startTask(isFileSource() ?
                new SendDataCommand((byte) 0x01, getFile(), getStartIndex(), getDataLength(), getProgress()) :
                new SendDataCommand((byte) 0x01, getInputStream(), getStartIndex(), getDataLength(), getProgress()),
                scheduler);
    }
}
