/*
 * Copies a file between slots. It reads a source index and a target index, fetches the source
 * through the session's progress-reporting fetch, and stores it under the target only if the file
 * exists and is non-empty. The reply is 0 once stored, or -1 otherwise.
 */
package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;
import java.io.File;

public class LoadFileCommand extends PayloadFactory {

    public LoadFileCommand(int commandType) {
        super(commandType, 0);
    }

    @Override
    public final Payload create(DataSource src, DeviceSession session, byte[] line) {
        Logger.log(CommandLog.TAG, "Call into " + this.typeCode);

        try {
            DataInputStream in = src.getStream();
            int from = in.readInt();
            int to = in.readInt();

            // Only the source index is checked for sign; the target is passed to storeFile as
            // read.
            if (from >= 0) {
                File file = session.fetchFileWithProgress(from);

                // A zero-length file counts as failure here.
                if ((file != null) && (file.exists()) && (file.length() > 0L)) {
                    session.storeFile(to, file);
                    return new ValuePayload(Byte.valueOf((byte) 0));
                }
            }
        } catch (Exception e) {
            Logger.log(CommandLog.TAG, "EXCEPTION " + this.typeCode + ": load x");
            Logger.logException(CommandLog.TAG, e);
        }

        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
