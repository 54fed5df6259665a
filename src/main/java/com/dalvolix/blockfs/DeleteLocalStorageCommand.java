/*
 * Handles a delete request for locally stored files. It reads an int id from the request stream,
 * clears every file for a negative id, and otherwise removes just that id. The reply is a single
 * status byte: 0 on success, or -1 when removal reports false or anything throws.
 */
package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

public class DeleteLocalStorageCommand extends PayloadFactory {
    private static final String TAG = DeleteLocalStorageCommand.class.getSimpleName();

    public DeleteLocalStorageCommand(int commandType) {
        super(commandType, 0);
    }

    @Override
    public Payload create(DataSource src, DeviceSession session, byte[] line) {
        Logger.log(TAG, "Call into " + typeCode);

        try {
            int id = src.getStream().readInt();

            // Any negative id, such as -1, clears all files rather than looking up a slot.
            if (id < 0) {
                session.clearFiles();
                return new ValuePayload(Byte.valueOf((byte) 0));
            }
            if (session.removeFile(id)) {
                return new ValuePayload(Byte.valueOf((byte) 0));
            }
        } catch (Exception e) {
            Logger.log(TAG, "EXCEPTION " + typeCode + ": del local storage");
        }

        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
