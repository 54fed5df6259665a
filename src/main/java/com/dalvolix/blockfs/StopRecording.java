package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;
import com.dalvolix.bridge.FileOpsService;
import com.dalvolix.bridge.ServiceRegistry;
import com.dalvolix.bridge.ServiceType;

public class StopRecording extends PayloadFactory
{
    private static final String TAG = StopRecording.class.getSimpleName();

    public StopRecording(int typeCode) {
        super(typeCode, 0);
    }

    @Override
    public Payload create(DataSource data, DeviceSession session, byte[] query) {
        Logger.log(TAG, "Call into " + this.typeCode);
        try {
            ServiceRegistry registry = ServiceRegistry.getInstance();
            if (registry != null) {
                FileOpsService recordService = (FileOpsService) registry.lookup(ServiceType.RECORD_SERVICE);
                if (recordService != null) {
                    recordService.stopRecording();
                    return new ValuePayload(Byte.valueOf((byte) 0));
                }
            }
        } catch (Exception ex) {
            Logger.log(TAG, "EXCEPTION " + this.typeCode + ": stop recording");
        }
        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
