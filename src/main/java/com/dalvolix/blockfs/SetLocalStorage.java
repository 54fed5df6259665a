package com.dalvolix.blockfs;

import com.dalvolix.core.TempDirectory;
import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetLocalStorage extends PayloadFactory
{
    private static final String TAG = SetLocalStorage.class.getSimpleName();

    public SetLocalStorage(int typeCode)
    {
        super(typeCode, 0);
    }

    private void copyStream(InputStream in, OutputStream out, int size) throws IOException
    {
        byte[] buf = new byte[4096];
        int remaining = size;
        while (remaining > 0)
        {
            int nread = in.read(buf, 0, Math.min(remaining, buf.length));
            if (nread < 0)
                throw new IOException();
            out.write(buf, 0, nread);
            remaining -= nread;
        }
    }

    @Override
    public Payload create(DataSource data, DeviceSession session, byte[] query) {
        Logger.log(TAG, "Call into " + typeCode);
        try {
            DataInputStream in = data.getStream();
            int lsid = in.readInt();
            int sz = in.readInt();
            Logger.log(TAG, "Set Local Storage id=" + lsid + ", length=" + sz);
            if ((lsid >= 0) && (sz > 0))
            {
                File f = TempDirectory.createTempFile();
                OutputStream fileStream = new FileOutputStream(f);
                copyStream(in, fileStream, sz);
                fileStream.close();
                session.storeFile(lsid, f);
                f.delete();
                return new ValuePayload(Byte.valueOf((byte) 0));
            }
        } catch (Exception ex) {
            Logger.log(TAG, "EXCEPTION " + typeCode + ": set local storage");
        }
        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
