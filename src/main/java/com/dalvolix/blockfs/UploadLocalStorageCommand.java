package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.ValuePayload;
import com.dalvolix.j.dispatch.TimeoutError;

import java.io.DataInputStream;
import java.io.File;

public class UploadLocalStorageCommand extends UploadCommand {
    final FtBufferManager fileSystem;
    
    public UploadLocalStorageCommand(FtBufferManager device, int typeNum) {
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
                int locId = input.readInt();
                int userId = input.readInt();
                boolean current = input.readBoolean();
                
                Logger.log(FtBufferManager.TAG, "usrid = "+ userId + ", locid = " + locId);
                
                File file = context.getFile(locId);
                if (file != null && file.exists() && uploadFile(context, userId, file, current)) {
                    Logger.log(FtBufferManager.TAG, "UPLOAD LOCALSTORAGE SUCCESS");
                    return new ValuePayload(Byte.valueOf((byte) 0));
                }
            }
        } catch (TimeoutError e) {
            Logger.log(FtBufferManager.TAG, "TIMEOUT EXCEPTION " + typeCode + ": upload localstorage to block file system");
            Logger.logException(FtBufferManager.TAG, e);
        }
        catch (Exception e) {
            Logger.log(FtBufferManager.TAG, "EXCEPTION " + typeCode + ": upload localstorage to block file system");
            Logger.logException(FtBufferManager.TAG, e);
        } finally {
            finishUpload(context);
        }
        
        Logger.log(FtBufferManager.TAG, "UPLOAD LOCALSTORAGE FAIL");
        return new ValuePayload(Byte.valueOf((byte)-1));
    }
}
