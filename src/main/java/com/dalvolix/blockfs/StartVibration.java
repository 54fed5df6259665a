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

import java.io.DataInputStream;
import java.util.Arrays;

public class StartVibration extends PayloadFactory
{
    private static final String TAG = StartVibration.class.getSimpleName();

    public StartVibration(int typeCode)
    {
        super(typeCode, 0);
    }

    @Override
    public Payload create(DataSource data, DeviceSession session, byte[] query)
    {
        Logger.log(TAG, "Call into " + typeCode);
        try
        {
            ServiceRegistry registry = ServiceRegistry.getInstance();
            if (registry != null)
            {
                ArrayService vibration = (ArrayService)registry.lookup(ServiceType.VIBRATION_SERVICE);
                if (vibration != null)
                {
                    DataInputStream in = data.getStream();
                    int repeat = in.readInt();
                    int dur_num = in.readInt();
                    Logger.log(TAG, "repeat=" + repeat);
                    if (dur_num > 0)
                    {
                        long[] arrayOfLong = new long[Math.min(dur_num, 64)];
                        for (int i = 0; i < dur_num; i++)
                        {
                            if (i == arrayOfLong.length)
                            {
                                int newLength = (int) Math.min((long) dur_num, 2L * arrayOfLong.length);
                                arrayOfLong = Arrays.copyOf(arrayOfLong, newLength);
                            }
                            arrayOfLong[i] = in.readInt();
                            Logger.log(TAG, "pattern(" + i + ")=" + arrayOfLong[i]);
                        }
                        vibration.write(arrayOfLong, repeat);
                        return new ValuePayload(Byte.valueOf((byte) 0));
                    }
                }
            }
        } catch (Exception ex) {
            Logger.log(TAG, "EXCEPTION " + typeCode + ": start vibration");
        }
        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
