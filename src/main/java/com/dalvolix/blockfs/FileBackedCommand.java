/*
 * Gives file-returning commands a shared request flow. create reads an int index and, for a
 * non-negative index, passes the subclass's resolveFile result through createResponse. A negative
 * index or a thrown exception yields a -1 byte. onFinished sits in the finally block, so it runs
 * after successes, early returns and failures alike, giving subclasses one place to tidy session
 * state.
 */
package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.FilePayload;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.File;

public abstract class FileBackedCommand extends PayloadFactory {

    public FileBackedCommand(int commandType) {
        super(commandType, 0);
    }

    @Override
    public Payload create(DataSource src, DeviceSession session, byte[] line) {
        Logger.log(CommandLog.TAG, "Call into " + typeCode);

        try {
            int index = src.getStream().readInt();

            if (index >= 0) {
                return createResponse(session, resolveFile(session, index));
            }
        } catch (Exception e) {
            Logger.log(CommandLog.TAG, "EXCEPTION " + typeCode + ": load x");
            Logger.logException(CommandLog.TAG, e);
        } finally {
            onFinished(session);
        }

        return new ValuePayload(Byte.valueOf((byte) -1));
    }

    /**
     * A null or nonexistent file becomes a -1 byte, never an empty file payload.
     */
    protected Payload createResponse(DeviceSession session, File file) {
        if ((file != null) && (file.exists())) {
            return new FilePayload(file);
        }

        return new ValuePayload(Byte.valueOf((byte) -1));
    }

    protected void onFinished(DeviceSession session) {
    }

    protected abstract File resolveFile(DeviceSession session,
            int id);
}
