package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

public class EraseFile extends PayloadFactory
{
    final FtBufferManager fileStore;

    public EraseFile(FtBufferManager pFileStore, int typeCode)
    {
        super(typeCode, 0);
        fileStore = pFileStore;
    }

    @Override
    public Payload create(DataSource data, DeviceSession session, byte[] query) {
        Logger.log(FtBufferManager.TAG, "Call into " + typeCode);
        try {
            synchronized (fileStore) {
                session.getDevice().stop();
                fileStore.loadFileSystemInfo(session);

                int entryIndex = data.getStream().readInt();
                Logger.log(FtBufferManager.TAG, "fid = " + entryIndex);
                Integer file1OffsetObj = (Integer) fileStore.offsets.get(entryIndex);
                Integer file2OffsetObj = (Integer) fileStore.offsets.get(entryIndex + 100);
                if ((entryIndex == fileStore.readSlotID(file1OffsetObj.intValue())) && (entryIndex + 100 == fileStore.readSlotID(file2OffsetObj.intValue())))
                {
                    int sz = fileStore.readLength(file1OffsetObj) + fileStore.readLength(file2OffsetObj);
                    this.fileStore.writeSlotID(file1OffsetObj.intValue(), entryIndex);
                    fileStore.writeLength(file1OffsetObj.intValue(), 0);
                    this.fileStore.writeSlotID(file2OffsetObj.intValue(), entryIndex + 100);
                    fileStore.writeLength(file2OffsetObj.intValue(), sz);
                }
                Logger.log(FtBufferManager.TAG, "Erase File OK");
                fileStore.sendLater(session);
                return new ValuePayload(Byte.valueOf((byte) 0));
            }
        } catch (Exception localException) {
            Logger.log(FtBufferManager.TAG, "EXCEPTION " + typeCode + ": erase file");
            Logger.logException(FtBufferManager.TAG, localException);
            Logger.log(FtBufferManager.TAG, "Erase FAILURE");
        }
        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
