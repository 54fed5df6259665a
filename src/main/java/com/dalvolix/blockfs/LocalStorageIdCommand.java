/*
 * Plugs session.getFile lookups into the FileBackedCommand flow, so a stored file id is answered
 * with that file or a -1 byte.
 */
package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DeviceSession;

import java.io.File;

/**
 * Returns the local storage file stored under the requested id.
 */
public class LocalStorageIdCommand extends FileBackedCommand {
    private static final String TAG = LocalStorageIdCommand.class.getSimpleName();

    public LocalStorageIdCommand(int commandType) {
        super(commandType);
    }

    @Override
    protected File resolveFile(DeviceSession session, int id) {
        Logger.log(TAG, "Get LocalStorage ID = " + id);
        // A null result is turned into a -1 reply by createResponse.
        return session.getFile(id);
    }
}
