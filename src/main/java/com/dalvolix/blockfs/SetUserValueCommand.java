package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;

public class SetUserValueCommand extends PayloadFactory {
    final FtBufferManager fileSystem;
    
	public SetUserValueCommand(FtBufferManager device, int typeNum) {
		super(typeNum, 0);
		
		this.fileSystem = device;
	}

    @Override
    public Payload create(DataSource source, DeviceSession context, byte[] rawData) {
        Logger.log(FtBufferManager.TAG, "Call into " + typeCode);
        
        try {
            // serialize access to the block file system
            synchronized (fileSystem) {
                
                DataInputStream input = source.getStream();
                
                // input request
                byte userValueId   = input.readByte();
                boolean makeCurrent = input.readBoolean(); // passed on to the ft set scheduling
                
                // store the user value
                this.fileSystem.storeValue(context, userValueId, makeCurrent);
                    
                return new ValuePayload(Byte.valueOf((byte) 0));
            }
        } catch (Exception e) {
            Logger.log(FtBufferManager.TAG, "EXCEPTION " + typeCode + ": set user value");
        }
        
        return new ValuePayload(Byte.valueOf((byte) -1));
    }   
}
