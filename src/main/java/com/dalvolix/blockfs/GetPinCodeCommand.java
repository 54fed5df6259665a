/*
 * Returns the session's PIN code as default-charset bytes behind a 0 status byte. If fetching or
 * encoding throws, a single -1 byte is sent instead; this includes a null PIN, which throws a
 * NullPointerException at getBytes.
 */
package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.ByteArrayOutputStream;

public class GetPinCodeCommand extends PayloadFactory {
    private static final String TAG = GetPinCodeCommand.class.getSimpleName();

    public GetPinCodeCommand(int commandType) {
        super(commandType, 0);
    }

    @Override
    public Payload create(DataSource src, DeviceSession session, byte[] line) {
        Logger.log(TAG, "Call into " + this.typeCode);

        try {
            String strPin = session.getPinCode();

            // Only the retrieval itself is logged, never the PIN value.
            Logger.log(TAG, "Got PIN");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            baos.write((byte) 0);
            baos.write(strPin.getBytes());
            // Closing a ByteArrayOutputStream has no effect, and toByteArray still works
            // afterwards.
            baos.close();

            return new ValuePayload(baos.toByteArray());
        } catch (Exception e) {
            Logger.log(TAG, "EXCEPTION " + typeCode + ": get pincode");
        }

        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
