package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;

/**
 * Plays a sound by its area and id: "rom" (any case) plays a ROM file, any other area a user file.
 */
public class PlaySoundCommand extends PayloadFactory {
    private static final String TAG = PlaySoundCommand.class.getSimpleName();

    public PlaySoundCommand(int commandType) {
        super(commandType, 0);
    }

    @Override
    public Payload create(DataSource src, DeviceSession session, byte[] line) {
        Logger.log(TAG, "Call into " + typeCode);

        try {
            DataInputStream in = src.getStream();
            String area = in.readUTF();
            int fileId = in.readInt();
            int time = area.equalsIgnoreCase("ROM") ? session.getDevice().playRomFile(fileId)
                    : session.getDevice().playFlashFile(fileId);

            return new ValuePayload(Byte.valueOf((byte) (time >= 0 ? 0 : -1)));
        } catch (Exception e) {
            Logger.log(TAG, "EXCEPTION " + typeCode + ": play sound");
        }

        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
