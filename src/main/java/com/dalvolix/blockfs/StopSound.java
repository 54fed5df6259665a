package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

public class StopSound extends PayloadFactory
{
    private static final String TAG = StopSound.class.getSimpleName();

    public StopSound(int typeCode) {
        super(typeCode, 0);
    }

    @Override
    public Payload create(DataSource data, DeviceSession session, byte[] query) {
        Logger.log(TAG, "Call into " + typeCode);
        try {
            session.getDevice().stop();
            try {
                Thread.sleep(20L);
            } catch (InterruptedException localInterruptedException) {
            }
            return new ValuePayload(Byte.valueOf((byte) 0));
        } catch (Exception ex) {
            Logger.log(TAG, "EXCEPTION " + typeCode + ": sound stop");
        }
        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
