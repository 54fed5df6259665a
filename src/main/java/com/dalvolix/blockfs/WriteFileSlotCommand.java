package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class WriteFileSlotCommand extends PayloadFactory {
    final FtBufferManager fileSystem;
    
	public WriteFileSlotCommand(FtBufferManager device, int typeNum) {
		super(typeNum, 0);
		
		this.fileSystem = device;
	}
	
	@Override
	public Payload create(DataSource source, DeviceSession context, byte[] rawData) {
		Logger.log(FtBufferManager.TAG, "Call into " + typeCode);
		
		int fileSlotId = -1;
		
		try {
			// serialize access to the block file system
			synchronized (fileSystem) {
				
				DataInputStream input = source.getStream();
				
				// ---- read in params
				fileSlotId = input.readInt();
				boolean makeCurrent = input.readBoolean(); // passed on to the ft set scheduling
				byte[] data = input.readUTF().getBytes();
				
				// ---- file slot write process
				// device address of the slot data and index of its offset entry
				int slotAddress;
				int fileOffsetId;
				
				switch (fileSlotId) {
				case 2:
					slotAddress = 8192;
					fileOffsetId = 202;
					break;
				case 3:
					slotAddress = 12288;
					fileOffsetId = 203;
					break;
				case 1:
				default:
					slotAddress = 4096;
					fileOffsetId = 201;
					break;
				}
				
				// only slots 1 to 3 are written, each holding at most 4096 bytes
				if (fileSlotId > 0 && fileSlotId <= 3 && data.length <= 4096) {

					// read in file offset info
					Integer fileOffsetInfoOffset = this.fileSystem.offsets.get(fileOffsetId);
					Integer fileSizeInfoOffset = this.fileSystem.offsets.get(fileOffsetId + 100); 
					
					// update file offset info
					this.fileSystem.writeSlotID(fileOffsetInfoOffset, fileOffsetId);
					this.fileSystem.writeLength(fileOffsetInfoOffset, data.length);
					this.fileSystem.writeSlotID(fileSizeInfoOffset, fileOffsetId + 100);
					this.fileSystem.writeLength(fileSizeInfoOffset, (4096 - data.length));
										
					// save file to device
					context.getDevice().writeBlock(slotAddress, data.length, new ByteArrayInputStream(data));
					// set current file
		            this.fileSystem.scheduleFtSet(context, makeCurrent);
					
					return new ValuePayload(Byte.valueOf((byte) 0));
				}
			}
		} catch (Exception e) {
			Logger.log(FtBufferManager.TAG, "EXCEPTION " + typeCode + ": set message " + fileSlotId);
		}
		
		return new ValuePayload(Byte.valueOf((byte)-1));
	}
}
