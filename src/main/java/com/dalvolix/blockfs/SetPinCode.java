package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

public class SetPinCode extends PayloadFactory
{
    private static final String TAG = SetPinCode.class.getSimpleName();

    public SetPinCode(int typeCode) {
        super(typeCode, 0);
    }

    @Override
    public Payload create(DataSource data, DeviceSession session, byte[] query) {
        Logger.log(TAG, "Call into " + typeCode);
        try {
            String pin = data.getStream().readUTF();
            Logger.log(TAG, "Set PIN");
            session.setPinCode(pin);
            return new ValuePayload(Byte.valueOf((byte) 0));
        } catch (Exception ex) {
            Logger.log(TAG, "EXCEPTION " + typeCode + ": set pincode");
        }
        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
