/*
 * Turns counter listening on or off for the requesting source. It reads a boolean and records it
 * in the session along with the source's name. The reply is 0 on success, or -1 if reading or
 * recording throws.
 */
package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

public class ListenCounterCommand extends PayloadFactory {
    private static final String TAG = ListenCounterCommand.class.getSimpleName();

    public ListenCounterCommand(int commandType) {
        super(commandType, 0);
    }

    @Override
    public Payload create(DataSource src, DeviceSession session, byte[] line) {
        try {
            Logger.log(TAG, "Call into " + typeCode);
            boolean enable = src.getStream().readBoolean();
            // The flag is handed to the session with the requester's name, not applied to the
            // device directly.
            session.setCounterActive(src.getName(), enable);
            return new ValuePayload(Byte.valueOf((byte) 0));
        } catch (Exception e) {
            Logger.log(TAG, "EXCEPTION " + typeCode + ": Listen counter");
        }

        return new ValuePayload(Byte.valueOf((byte) -1));
    }

}
