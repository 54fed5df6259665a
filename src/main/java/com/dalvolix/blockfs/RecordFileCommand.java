/*
 * Feeds FileBackedCommand with files from the session's progress-reporting fetch, so an index
 * returns that file or -1.
 */
package com.dalvolix.blockfs;

import com.dalvolix.storage.DeviceSession;

import java.io.File;

public class RecordFileCommand extends FileBackedCommand {

    public RecordFileCommand(int commandType) {
        super(commandType);
    }

    @Override
    protected File resolveFile(DeviceSession session, int id) {
        return session.fetchFileWithProgress(id);
    }
}
