package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;
import com.dalvolix.bridge.ArrayService;
import com.dalvolix.bridge.ServiceRegistry;
import com.dalvolix.bridge.ServiceType;

public class StopVibration extends PayloadFactory
{
    private static final String TAG = StopVibration.class.getSimpleName();

    public StopVibration(int typeCode) {
        super(typeCode, 0);
    }

    @Override
    public Payload create(DataSource data, DeviceSession session, byte[] query) {
        Logger.log(TAG, "Call into " + typeCode);
        try {
            ServiceRegistry registry = ServiceRegistry.getInstance();
            if( registry != null ) {
                ArrayService vibrationService = (ArrayService) registry.lookup(ServiceType.VIBRATION_SERVICE);
                if( vibrationService != null ) {
                    vibrationService.reset();
                    return new ValuePayload(Byte.valueOf((byte) 0));
                }
            }
        } catch (Exception ex) {
            Logger.log(TAG, "EXCEPTION " + typeCode + ": stop vibration");
        }
        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
