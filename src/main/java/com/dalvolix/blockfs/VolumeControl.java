/*
 * Sets or reports the device volume on a 0 to 10 scale. The request starts with a sub-command.
 * Sub-command 4 reads a value, clamps and inverts it, and sets the volume. Sub-command 5 reads the
 * device volume, maps it back, and returns it as a zero status byte plus a big-endian int. Any
 * other sub-command, or any exception, gives -1.
 */
package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;

public class VolumeControl extends PayloadFactory {

    private static final String TAG = VolumeControl.class.getSimpleName();

    public VolumeControl(int typeCode) {
        super(typeCode, 0);
    }

    @Override
    public Payload create(DataSource ds, DeviceSession job, byte[] state) {

        Logger.log(TAG, "Call into " + typeCode);
        try {
            DataInputStream dataIn = ds.getStream();
            int subCommand = dataIn.readInt();

            // The lock is this instance, not fs, so volume calls are serialized only with each
            // other on the same object.
            synchronized (this) {
                if (subCommand == 4) {
                    int value = dataIn.readInt();
                    // the device scale is inverted relative to the 0..10 client scale
                    value = 10 - Math.max(Math.min(10, value), 0);
                    job.getDevice().setVolume(value);
                    Logger.log(TAG, "Call set volume " + value + ", " + typeCode);
                    return new ValuePayload(Byte.valueOf((byte) 0));
                }

                if (subCommand == 5) {
                    // The same mapping runs back from the device value. Example: 7 reports 3, and
                    // an out-of-range 12 is clamped to 10 and reports 0.
                    int value = 10 - Math.max(Math.min(10, job.getDevice().getVolume()), 0);

                    byte[] reply = new byte[5];
                    reply[0] = 0;
                    reply[1] = (byte) (value >> 24 & 0xFF);
                    reply[2] = (byte) (value >> 16 & 0xFF);
                    reply[3] = (byte) (value >> 8 & 0xFF);
                    reply[4] = (byte) (value & 0xFF);
                    Logger.log(TAG, "Call get volume " + value + ", " + typeCode);
                    return new ValuePayload(reply);
                }
            }

        } catch (Exception e) {
            Logger.log(TAG, "EXCEPTION " + typeCode + ": VolumeCtrl");
        }

        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
