/*
 * Reads an LED index from the request and asks the device for that LED's toggle interval. The
 * reply is status byte 0 plus the interval as four big-endian bytes. Any failure gives a single -1
 * byte.
 */
package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

public class GetLedToggleTimerCommand extends PayloadFactory {
    private static final String TAG = GetLedToggleTimerCommand.class.getSimpleName();

    public GetLedToggleTimerCommand(int commandType) {
        super(commandType, 0);
    }

    @Override
    public Payload create(DataSource src, DeviceSession session, byte[] line) {
        Logger.log(TAG, "Call into " + typeCode);

        try {
            int ledIndex = src.getStream().readInt();
            // The index is read as an int but narrowed to a byte, so 257 selects LED 1.
            int timeInterval = session.getDevice().getLedToggleTimer((byte) ledIndex);
            // Example: an interval of 1000 (0x3E8) is sent as 0, 0x00, 0x00, 0x03, 0xE8.
            byte[] rsp = { 0, (byte)((timeInterval >> 24) & 0xFF), (byte)((timeInterval >> 16) & 0xFF), (byte)((timeInterval >> 8) & 0xFF), (byte)(timeInterval & 0xFF)};

            return new ValuePayload(rsp);
        } catch (Exception e) {
            Logger.log(TAG, "EXCEPTION " + typeCode + ": get led toggle timer");
        }

        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
