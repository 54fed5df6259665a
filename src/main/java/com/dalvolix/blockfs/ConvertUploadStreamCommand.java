package com.dalvolix.blockfs;

import com.dalvolix.bridge.FileOpsService;
import com.dalvolix.bridge.ServiceRegistry;
import com.dalvolix.bridge.ServiceType;
import com.dalvolix.core.Logger;
import com.dalvolix.core.TempDirectory;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.ValuePayload;
import com.dalvolix.j.dispatch.TimeoutError;

import java.io.DataInputStream;
import java.io.File;

public class ConvertUploadStreamCommand extends UploadCommand {
    final FtBufferManager fileSystem;
    
    public ConvertUploadStreamCommand(FtBufferManager device, int typeNum) {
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
                int romId = input.readInt();
                int inType = input.readInt();
                int userId = input.readInt();
                int outType = input.readInt();
                boolean current = input.readBoolean();
                
                Logger.log(FtBufferManager.TAG, "romid=" + romId + ", intype=" + inType + ", usrid=" + userId + ", outtype" + outType);
                
                ServiceRegistry services = ServiceRegistry.getInstance();
                
                if (services != null) {
                    FileOpsService ops = (FileOpsService) services.lookup(ServiceType.RECORD_SERVICE);
                    
                    if (ops != null) {
                        File streamFile = context.fetchFile(romId);
                        
                        if (streamFile != null) {
                            File convertTemp = TempDirectory.createTempFile();
                            if (ops.decode(streamFile, inType, convertTemp)) {
                                File convertFile = ops.encode(convertTemp, outType);
                                if (convertFile != null 
                                    && convertFile.exists() 
                                    && uploadFile(context, userId, convertFile, current)) {
                                    Logger.log(FtBufferManager.TAG, "UPLOAD CONVERTED STREAM SUCCESS");
                                    return new ValuePayload(Byte.valueOf((byte) 0));
                                }
                            }
                        }
                    }
                }
            }
        } catch (TimeoutError e) {
            Logger.log(FtBufferManager.TAG, "TIMEOUT EXCEPTION " + typeCode + ": convert & upload stream file to block file system");
            Logger.logException(FtBufferManager.TAG, e);
        }
        catch (Exception e) {
            Logger.log(FtBufferManager.TAG, "EXCEPTION " + typeCode + ": convert & upload stream file to block file system");
            Logger.logException(FtBufferManager.TAG, e);
        } finally {
            finishUpload(context);
        }
        
        Logger.log(FtBufferManager.TAG, "UPLOAD CONVERTED STREAM FAIL");
        return new ValuePayload(Byte.valueOf((byte)-1));
    }
}
