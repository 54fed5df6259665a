package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ProgressKind;
import com.dalvolix.storage.ProgressStatus;
import com.dalvolix.j.dispatch.BadOpException;
import com.dalvolix.j.dispatch.TimeoutError;

import lombok.SneakyThrows;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

abstract class UploadCommand extends PayloadFactory {
    
    int uploaded = 0;
    int total = 1;
    boolean progressEnabled = true;
    
    final FtBufferManager blockFs;
    
    public UploadCommand(FtBufferManager blockFs, int typeNum) {
        super(typeNum, 0);
        
        this.blockFs = blockFs;
    }
    
    protected void setProgressEnabled(boolean value) {
        progressEnabled = value;
    }
    
    protected final boolean uploadFile(DeviceSession context, int userId, File file, boolean current) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        
        try {
            return uploadStream(context, userId, in, (int)file.length(), current);
        }
        finally {
            in.close();
        }
    }
    
    protected final boolean uploadStream(DeviceSession context, 
                                         int userId, 
                                         InputStream in, 
                                         int remains, 
                                         boolean current) {
        Logger.log(FtBufferManager.TAG, "upload length = " + remains);
         
        // upload process starts here!
        int fileSlotGroupSize = 0;
        // slot data starts at 16 KB
        int fileOpStartAddr = 16384;
        
        // read in all file slot info
        for (int i = 0; i < 100; i ++) {
            // size info
            Integer posBlock = this.blockFs.offsets.get(i);
            Integer maxBlockSize = this.blockFs.offsets.get(i+100);
            
            int positionBlockSize = this.blockFs.readLength(posBlock);
            int maxBlockSizeSize = this.blockFs.readLength(maxBlockSize);
            
            // total size of this file slot in bytes
            int blockSize = positionBlockSize + maxBlockSizeSize;

            // verify slot ids and block alignment
            if (i != this.blockFs.readSlotID(posBlock)
                || (i + 100) != this.blockFs.readSlotID(maxBlockSize)
                || ((blockSize) % 4096) != 0) {
                return false;
            }
            
            // check whether this is the userId
            if (userId != i) {
                // skip this slot
                fileOpStartAddr +=  (blockSize);
                continue;
            }
            
            // find target position to write
            Logger.log(FtBufferManager.TAG, "FOUND: target usrid = " + userId 
                + ", target slot size = " + blockSize);
            
            // maximum length of the file slot, make sure there are available size to write
            fileSlotGroupSize = blockSize;
           
            if (fileSlotGroupSize >= remains) {
                // the slot is large enough, writing is allowed
                Logger.log(FtBufferManager.TAG, "target location at " + fileOpStartAddr);
                
                // send prepare to device
                context.getDevice().stop();
                
                if (uploadChunks(context, in, fileOpStartAddr, remains)) {
                	// upload success, record the written and the free size of the slot
	                this.blockFs.writeSlotID(posBlock, userId); 
	                this.blockFs.writeLength(posBlock, remains);
	                this.blockFs.writeSlotID(maxBlockSize, (userId + 100));
	                this.blockFs.writeLength(maxBlockSize, fileSlotGroupSize - remains);
	                this.blockFs.scheduleFtSet(context, current);
	                Logger.log(FtBufferManager.TAG, "UPLOADING OK");
	                return true;
                } else {
                	// upload fail, mark the whole slot as free
	                this.blockFs.writeSlotID(posBlock, userId); 
	                this.blockFs.writeLength(posBlock, 0);
	                this.blockFs.writeSlotID(maxBlockSize, (userId + 100));
	                this.blockFs.writeLength(maxBlockSize, fileSlotGroupSize);
	                this.blockFs.scheduleFtSet(context, current);
	                Logger.log(FtBufferManager.TAG, "UPLOADING FAIL");
                    return false;
                }
            }
            
            // no available space for this file slot
            return false;
        }
        
        // end upload process
        return false;
    }
    
    @SneakyThrows
    private final boolean uploadChunks(DeviceSession context, InputStream upstream, int startAddr, int remains) {
        int nextAddr = startAddr;
        byte[] buffer = new byte[65536]; // buffer size is 64KB
        total = remains;
        uploaded = 0;
        
        DataInputStream in = new DataInputStream(upstream);
        
        // reset the cancellation flag for this upload
        CancelUploadCommand.cancelled.set(false);
        
        while (remains > 0 && !CancelUploadCommand.cancelled.get()) {
            int chunkSize = Math.min(65536, remains);
            
            in.readFully(buffer, 0, chunkSize);
            
            // each chunk is tried up to three times
            for (int i = 0; i < 3; i ++) {
                try {
                    if (context.getDevice().writeChunk(nextAddr, chunkSize,
                                                       new ByteArrayInputStream(buffer, 0, chunkSize),
                                                       new UploadProgressListener(this, context))) {
                        break;
                    }
                } 
                catch (BadOpException bad) {
                    Logger.log(FtBufferManager.TAG, "BadCmd cause re-sending ... " + i);
                    // sleep 1 second
                    Thread.sleep(1000);
                }
                catch (TimeoutError timeout) {
                    Logger.log(FtBufferManager.TAG, "Timeout cause re-sending ... " + i);
                    // sleep 1 second
                    Thread.sleep(1000);
                }
                
                if (i == 2) {
                    Logger.log(FtBufferManager.TAG, "********* try failed");
                    return false;
                }
            }
            
            Logger.log(FtBufferManager.TAG, "********* " + chunkSize);
            
            // update loop data
            remains -= chunkSize;
            nextAddr +=  chunkSize;
            uploaded += chunkSize;
        }
        
        return (remains == 0);
    }
    
    protected final void finishUpload(DeviceSession context) {
        if (total == 0) {
            total = 1;
            uploaded = 0;
        }
        
        if (progressEnabled) {
            context.dispatchProgress(ProgressKind.PROGRESS, 
                                     ProgressStatus.END, 
                                     new Object[] { Integer.valueOf(uploaded), Integer.valueOf(total), "upload" });
        }
    }
}
