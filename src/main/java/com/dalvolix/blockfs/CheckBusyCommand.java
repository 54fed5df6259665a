package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

/** Reports the busy state of the device. */
public class CheckBusyCommand extends PayloadFactory {
    
    private static final String TAG = CheckBusyCommand.class.getSimpleName();

	public CheckBusyCommand(int typeNum) {
		super(typeNum, 0);
	}
	
	@Override
	public Payload create(DataSource source, DeviceSession context, byte[] rawData) {
		Logger.log(TAG, "Call into " + typeCode);
		
		try {
            if (context.getDevice().isBusy()) 
            {
                return new ValuePayload(Byte.valueOf((byte) 0));
            }
		} catch (Exception e) {
			Logger.log(TAG, "EXCEPTION " + typeCode + ": check busy");
		}
		
		return new ValuePayload(Byte.valueOf((byte) -1));
        
	}
    
}
