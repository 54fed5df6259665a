/*
 * Returns one of three stored messages read straight from flash. Message type 1, 2 or 3 selects
 * slot 201, 202 or 203 at flash address 4096, 8192 or 12288, and the slot's first header length
 * sets how many bytes to read. The reply is a zero status byte followed by the message bytes. An
 * out-of-range type, a failed read or any exception gives -1.
 */
package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

public class UserMessageQuery extends PayloadFactory {
    final FtBufferManager fs;

    public UserMessageQuery(FtBufferManager fs, int typeCode) {
        super(typeCode, 0);
        this.fs = fs;
    }

    @Override
    public Payload create(DataSource ds, DeviceSession job, byte[] state) {

        Logger.log(FtBufferManager.TAG, "Call into " + typeCode);

        int messageType = -1;

        try {
            synchronized (fs) {
                DataInputStream dataIn = ds.getStream();

                messageType = dataIn.readInt();

                // Types outside 1 to 3 skip the read and get -1.
                if (messageType > 0 && messageType <= 3) {
                    int fileID, address;
                    switch (messageType) {

                        case 2:
                            fileID = 202;
                            address = 8192;
                            break;
                        case 3:
                            fileID = 203;
                            address = 12288;
                            break;
                        // Given the range check, only type 1 reaches this branch.
                        default:
                            fileID = 201;
                            // The addresses are 4096 apart, matching the 4096 capacity that
                            // MountUserFileSystem gives slots 201 to 203.
                            address = 4096;
                    }

                    // The offsets table is used as last loaded, because this command does not
                    // reload the file-system info or stop the device.
                    int messageLength = fs.readLength((Integer) fs.offsets.get(fileID));

                    ByteArrayOutputStream bAOS = new ByteArrayOutputStream();
                    // The status byte is written first, so it comes before the message bytes in
                    // the reply.
                    bAOS.write(0);

                    if (job.getDevice().readFlash(address, messageLength, bAOS)) {
                        byte[] usermessage = bAOS.toByteArray();
                        return new ValuePayload(usermessage);
                    }

                }
            }
        } catch (Exception e) {
            Logger.log(FtBufferManager.TAG, "EXCEPTION " + typeCode + ": get message " + messageType);
        }

        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
