package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.ProgressKind;
import com.dalvolix.storage.ProgressStatus;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;

/** Streams a user file slot from the block file system. */
public class StreamUserFileCommand extends StreamCommand {
	
    final FtBufferManager fileSystem;

	public StreamUserFileCommand(FtBufferManager device, int typeNum) {
		super(typeNum);
		
		this.fileSystem = device;
	}

    @Override
    public Payload create(DataSource source, DeviceSession context, byte[] rawData) {
        Logger.log(FtBufferManager.TAG, "Call into " + typeCode);
        
		int fileSlotSize = 0;
		// slot data starts at 16 KB
		int fileSlotStartAddr = 16384;
        
        try {
            int streamId;
            boolean found = false;
            
            // synchronized lock
            synchronized (fileSystem) {
                
                DataInputStream input = source.getStream();
                
                // input request
                int fileSlotId    = input.readInt();
                streamId          = input.readInt();
                
                Logger.log(FtBufferManager.TAG, "usrid = " + fileSlotId);

            	if (fileSlotId < 100) {
                	// read in all file slot info
                	for (int i = 0; i < 100; i ++) {
                		// size info
	                	Integer posBlock = this.fileSystem.offsets.get(i);
	                	Integer maxBlockSize = this.fileSystem.offsets.get(i+100);

	                	int positionBlockSize = this.fileSystem.readLength(posBlock);
						int maxBlockSizeSize = this.fileSystem.readLength(maxBlockSize);

						// total slot size
						int blockSize = positionBlockSize + maxBlockSizeSize;

						// verify slot ids and block alignment
	                	if (i != this.fileSystem.readSlotID(posBlock)
	                			|| (i + 100) != this.fileSystem.readSlotID(maxBlockSize)
	                			|| (blockSize % 4096) != 0) {
	                		throw new Exception();
	                	}

	                	// search for the file slot that match the requested slot
	                	if (fileSlotId == i) {
		                	Logger.log(FtBufferManager.TAG, "usrid = " + fileSlotId+ ", file slot size = " + blockSize);
			            	Logger.log(FtBufferManager.TAG, "stream data at " + fileSlotStartAddr);
			            	context.getDevice().stop();
							// track the size of the slot
		                	fileSlotSize = this.fileSystem.readLength(posBlock);
		                	found = true;
		                	break;
	                	}
	                	
	                	// skip this slot
	                	fileSlotStartAddr +=  (blockSize);
                	}
            	}
            }
            
            // check if found a usable slot
            if (found) {
            	Payload result = createStream(context, new UserFileStream(this, context), streamId, fileSlotStartAddr, fileSlotSize);
            	if (result != null) {
            		Logger.log(FtBufferManager.TAG, "STREAM USR FILE OK");
            		return result;
            	}
            }
        } catch (Exception e) {
        	Logger.log(FtBufferManager.TAG, "EXCEPTION " + typeCode + ": stream file from block file system");
        	Logger.logException(FtBufferManager.TAG, e);
        }
        
    	context.dispatchProgress(ProgressKind.STREAMING, ProgressStatus.END, new Object[]{
    				Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(CODE_FAILED) });
        
        Logger.log(FtBufferManager.TAG, "FAILED TO STREAM USR FILE");
        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
