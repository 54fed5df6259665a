/*
 * Reads one boolean from the request and applies it to the device's global button switch. The
 * reply is status byte 0 once the call returns, or -1 if reading or setting throws.
 */
package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

public class GlobalSwitchCommand extends PayloadFactory {
    private static final String TAG = GlobalSwitchCommand.class.getSimpleName();

    public GlobalSwitchCommand(int commandType) {
        super(commandType, 0);
    }

    @Override
    public Payload create(DataSource src, DeviceSession session, byte[] line) {
        Logger.log(TAG, "Call into " + typeCode);

        try {
            // readBoolean treats any non-zero byte as true. At end of stream it throws, which
            // leads to the -1 reply.
            boolean enable = src.getStream().readBoolean();
            session.getDevice().setGlobalSwitch(enable);

            return new ValuePayload(Byte.valueOf((byte) 0));
        } catch (Exception e) {
            Logger.log(TAG, "EXCEPTION " + typeCode + ": enable/disable button global switch");
        }

        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
