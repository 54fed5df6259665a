/*
 * Replies to an LED status query with status byte 0 followed by the device's LED status cut to one
 * byte, so 0x102 becomes 0x02. Any exception while querying gives a single -1 byte.
 */
package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

public class GetLedStatusCommand extends PayloadFactory {
    private static final String TAG = GetLedStatusCommand.class.getSimpleName();

    public GetLedStatusCommand(int commandType) {
        super(commandType, 0);
    }

    @Override
    public Payload create(DataSource src, DeviceSession session, byte[] line) {
        Logger.log(TAG, "Call into " + typeCode);

        try {
            // The request stream is not read; the value comes solely from the device.
            int led = session.getDevice().getLedStatus();
            return new ValuePayload(new byte[] { 0, (byte) led });
        } catch (Exception e) {
            Logger.log(TAG, "EXCEPTION " + typeCode + ": get led status");
        }

        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
