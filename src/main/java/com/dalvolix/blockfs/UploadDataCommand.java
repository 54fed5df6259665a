package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;

public class UploadDataCommand extends UploadCommand {
    final FtBufferManager fileSystem;
    
    public UploadDataCommand(FtBufferManager device, int typeNum) {
        super(device, typeNum);
        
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
                int userId = input.readInt();
                boolean progress = input.readBoolean();
                boolean current = input.readBoolean();
                int length = input.readInt();
                
                setProgressEnabled(progress);
                
                Logger.log(FtBufferManager.TAG, "usrid = "+ userId + ", data length = " + length);
                
                if (userId < 100 && uploadStream(context, userId, input, length, current)) {
                    Logger.log(FtBufferManager.TAG, "UPLOAD DATA SUCCESS");
                    return new ValuePayload(Byte.valueOf((byte) 0));
                }
            }
        } catch (Exception e) {
            Logger.log(FtBufferManager.TAG, "EXCEPTION " + typeCode + ": upload data to block file system");
            Logger.logException(FtBufferManager.TAG, e);
        } finally {
            finishUpload(context);
        }
        
        Logger.log(FtBufferManager.TAG, "UPLOAD DATA FAIL");
        return new ValuePayload(Byte.valueOf((byte)-1));
    }
}
