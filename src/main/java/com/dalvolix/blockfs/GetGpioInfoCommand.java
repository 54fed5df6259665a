/*
 * Answers a GPIO query by asking the session's device for its GPIO info. The reply is two bytes:
 * status 0 and then the value narrowed to its low 8 bits, so 0x1F3 is sent as 0xF3. A
 * ProtocolException gives a single -1 byte.
 */
package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.j.dispatch.ProtocolException;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

public class GetGpioInfoCommand extends PayloadFactory {
    private static final String TAG = GetGpioInfoCommand.class.getSimpleName();

    public GetGpioInfoCommand(int commandType) {
        super(commandType, 0);
    }

    @Override
    public Payload create(DataSource src, DeviceSession session, byte[] line) {
        Logger.log(TAG, "Call into " + typeCode);

        try {
            int gpio = session.getDevice().getGpioInfo();
            return new ValuePayload(new byte[] { 0, (byte) gpio });
        } catch (ProtocolException e) {
            Logger.log(TAG, "EXCEPTION " + typeCode + ": get GPIO info");
        }

        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
