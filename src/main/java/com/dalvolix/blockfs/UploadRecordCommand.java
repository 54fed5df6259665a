package com.dalvolix.blockfs;

import com.dalvolix.bridge.FileOpsService;
import com.dalvolix.bridge.ServiceRegistry;
import com.dalvolix.bridge.ServiceType;
import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.ValuePayload;
import com.dalvolix.j.dispatch.TimeoutError;

import java.io.DataInputStream;
import java.io.File;

public class UploadRecordCommand extends UploadCommand {
    final FtBufferManager fileSystem;
    
    public UploadRecordCommand(FtBufferManager device, int typeNum) {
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
                int audioId = input.readInt();
                int userId = input.readInt();
                int type = input.readInt();
                boolean current = input.readBoolean();
                
                Logger.log(FtBufferManager.TAG, "usrid = "+ userId + ", audioid = " + audioId);
                
                ServiceRegistry services = ServiceRegistry.getInstance();
                
                if (services != null) {
                    FileOpsService audioservice = (FileOpsService) services.lookup(ServiceType.RECORD_SERVICE);
                    File audiofile = context.getRecordAgent().getRecord(audioId);
                    
                    Logger.log(FtBufferManager.TAG, "get record file (" + audioId + ") = " + audiofile);
                    
                    if (audiofile != null && audiofile.exists() && audioservice != null 
                        && uploadFile(context, userId, audioservice.encode(audiofile, type), current)) {
                        Logger.log(FtBufferManager.TAG, "UPLOAD AUDIO SUCCESS");
                        return new ValuePayload(Byte.valueOf((byte) 0));
                    }
                }
            }
        } catch (TimeoutError e) {
            Logger.log(FtBufferManager.TAG, "TIMEOUT EXCEPTION " + typeCode + ": upload record to block file system");
            Logger.logException(FtBufferManager.TAG, e);
        }
        catch (Exception e) {
            Logger.log(FtBufferManager.TAG, "EXCEPTION " + typeCode + ": upload record to block file system");
            Logger.logException(FtBufferManager.TAG, e);
        } finally {
            finishUpload(context);
        }
        
        Logger.log(FtBufferManager.TAG, "UPLOAD AUDIO FAIL");
        return new ValuePayload(Byte.valueOf((byte)-1));
    }
}
