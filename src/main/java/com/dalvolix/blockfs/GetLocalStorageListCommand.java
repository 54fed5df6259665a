/*
 * Lists the ids of locally stored files as comma-separated decimal text after a 0 status byte. If
 * building the reply throws, a single -1 byte is sent instead. Unlike its sibling commands, it
 * logs nothing on entry.
 */
package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Iterator;

public class GetLocalStorageListCommand extends PayloadFactory {
    private static String TAG = GetLocalStorageListCommand.class.getSimpleName();

    public GetLocalStorageListCommand(int commandType) {
        super(commandType, 0);
    }

    @Override
    public Payload create(DataSource src, DeviceSession session, byte[] line) {
        try {
            String output = "";
            // i only decides whether a comma goes before the next id. Ids 3, 7, 9 give "3,7,9",
            // and an empty list gives just the status byte.
            int i = 0;

            // Ids appear in whatever order listFiles iterates them; no sorting happens here.
            for (Iterator iterator = session.listFiles().iterator(); iterator.hasNext();) {
                Integer file = (Integer) iterator.next();

                if (i == 0) {
                    output = output + file;
                } else {
                    output = output + "," + file;
                }

                i++;
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeByte((byte) 0);
            // The text follows the status byte with no length prefix, so the reader takes
            // everything after the first byte as the list.
            dos.write(output.getBytes());
            dos.flush();
            dos.close();

            return new ValuePayload(baos.toByteArray());
        } catch (Exception e) {
            Logger.log(TAG, "EXCEPTION " + typeCode + ": get localstorage list");
        }

        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
