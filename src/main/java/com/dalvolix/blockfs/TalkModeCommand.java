package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

/**
 * Switches the toy's talk (record) mode on or off, through its system option byte.
 */
public class TalkModeCommand extends PayloadFactory {
    private static final String TAG = TalkModeCommand.class.getSimpleName();

    public TalkModeCommand(int commandType) {
        super(commandType, 0);
    }

    @Override
    public Payload create(DataSource src, DeviceSession session, byte[] line) {
        Logger.log(TAG, "Call into " + typeCode);

        try {
            boolean on = src.getStream().readBoolean();
            session.getDevice().setSystemOption((byte) (on ? 1 : 0));

            return new ValuePayload(Byte.valueOf((byte) 0));
        } catch (Exception e) {
            Logger.log(TAG, "EXCEPTION " + typeCode + ": talk mode");
        }

        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
