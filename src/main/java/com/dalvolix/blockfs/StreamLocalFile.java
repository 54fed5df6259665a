package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.ProgressKind;
import com.dalvolix.storage.ProgressStatus;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;
import java.io.File;
import java.io.RandomAccessFile;

/**
 * Streams a local file. The request carries a file ID (int) and a format
 * (int).
 * 
 */
public class StreamLocalFile extends StreamCommand
{
    public StreamLocalFile(int type)
    {
        super(type);
    }

    @Override
    public Payload create(DataSource data, DeviceSession session, byte[] extra)
    {
        Logger.log(LogTag.TAG, "Call into " + typeCode);
        try
        {
            final DataInputStream in = data.getStream();
            int fileId = in.readInt();
            int format = in.readInt();

            Logger.log(LogTag.TAG, "FID = " + fileId);

            File f = session.getFile(fileId);
            if (f != null && f.exists())
            {
                RandomAccessFile ff = new RandomAccessFile(f, "r");
                Payload p = createStream(session, new FileChunkReader(this, ff),
                        format, 0, (int) f.length());
                if (p != null)
                {
                    Logger.log(LogTag.TAG, "STREAM LOC FILE OK");
                    return p;
                }
            }
        } catch (Exception ex)
        {
            Logger.log(LogTag.TAG, "EXCEPTION " + typeCode
                    + ": stream from local file");
            Logger.logException(LogTag.TAG, ex);
        }
        session.dispatchProgress(
                ProgressKind.STREAMING,
                ProgressStatus.END,
                new Object[] { Integer.valueOf(1), Integer.valueOf(1),
                        Integer.valueOf(0), Integer.valueOf(CODE_FAILED) });
        Logger.log(LogTag.TAG, "FAILED TO STREAM LOC FILE");
        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
