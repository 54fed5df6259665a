package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

public class StopStreaming extends PayloadFactory
{

    public StopStreaming(int typeCode)
    {
        super(typeCode, 0);
    }

    @Override
    public Payload create(DataSource data, DeviceSession session, byte[] query)
    {
        Logger.log(LogTag.TAG, "Call into " + typeCode);
        StreamCommand.stopStreaming();
        return new ValuePayload(Byte.valueOf((byte) 0));
    }
}
