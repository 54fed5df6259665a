/*
 * Starts or stops playback of a recorded file. It reads a record index and a play flag, looks up
 * the record service, resolves the file through the session's record agent, and hands it to the
 * service. The reply is 0 only when the service, the file and the play call all succeed;
 * otherwise, or on any exception, it is -1.
 */
package com.dalvolix.blockfs;

import com.dalvolix.bridge.FileOpsService;
import com.dalvolix.bridge.ServiceRegistry;
import com.dalvolix.bridge.ServiceType;
import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;
import java.io.File;

public class PlayRecordCommand extends PayloadFactory {
    private static final String TAG = PlayRecordCommand.class.getSimpleName();

    public PlayRecordCommand(int commandType) {
        super(commandType, 0);
    }

    @Override
    public Payload create(DataSource src, DeviceSession session, byte[] line) {
        Logger.log(TAG, "Call into " + typeCode);

        try {
            DataInputStream in = src.getStream();
            int index = in.readInt();
            boolean play = in.readBoolean();

            ServiceRegistry reg = ServiceRegistry.getInstance();

            if (reg != null) {
                // The lookup result is cast, so a service of another type throws
                // ClassCastException and the reply becomes -1.
                FileOpsService fileOps = (FileOpsService) reg
                        .lookup(ServiceType.RECORD_SERVICE);

                // Index 0 means the agent's current record key rather than a stored index.
                if (index == 0) {
                    index = session.getRecordAgent().currentRecordKey();
                }

                Logger.log(TAG, "play index = " + index);

                File file = session.getRecordAgent().getRecord(index);

                // The flag becomes a mode argument: true passes 0 and false passes 1.
                if ((fileOps != null) && (file != null)
                        && (fileOps.play(file, play ? 0 : 1))) {
                    return new ValuePayload(Byte.valueOf((byte) 0));
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, "EXCEPTION " + typeCode + ": play record");
        }

        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
