package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.ProgressKind;
import com.dalvolix.storage.ProgressStatus;
import com.dalvolix.storage.ValuePayload;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

/**
 * Streams a file from the ROM file system. The request carries a file ID
 * (int) and a format (int).
 * 
 */
public class StreamRomFile extends StreamCommand
{
    public StreamRomFile(int type)
    {
        super(type);
    }

    @Override
    public Payload create(DataSource data, DeviceSession session, byte[] extra)
    {
        Logger.log(LogTag.TAG, "Call into " + typeCode);
        try
        {
            DataInputStream in = data.getStream();
            int header = 8192;
            int id = in.readInt();
            int fmt = in.readInt();

            Logger.log(LogTag.TAG, "FID = " + id);

            /*
             * Read in rom file system header
             */

            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            boolean readOk = false;

            int offset = 0;
            int size = 0;

            boolean ok;

            if (session.getDevice().readRom(header, 4096, bout))
            {
                ByteArrayInputStream bin = new ByteArrayInputStream(
                        bout.toByteArray());
                DataInputStream din = new DataInputStream(bin);

                // Magic 0x55AA, then the file count and a table of (id, size) pairs
                if (din.readShort() == 21930)
                {
                    int nfiles = din.readShort();
                    if (nfiles > 0)
                    {
                        int size0 = (2 * nfiles + 1) * 4;
                        int fileSize = 0;

                        for (int i = 0; i < nfiles; ++i)
                        {
                            int fileId = din.readInt();
                            fileSize = din.readInt();
                            if (fileId == id)
                            {
                                readOk = true;
                                din.close();
                                break;
                            }
                            size0 += fileSize;
                        }
                        if (readOk)
                        {
                            offset = size0;
                            size = fileSize;
                            ok = true;
                        } else
                        {
                            ok = false;
                        }
                    } else
                    {
                        ok = false;
                    }
                } else
                {
                    ok = false;
                }
            } else
            {
                ok = false;
            }

            /*
             * Start streaming from rom filesystem.
             */

            if (ok)
            {
                Payload p = createStream(session,
                        new RomChunkReader(this, session), fmt,
                        offset + header, size);
                if (p != null)
                {
                    Logger.log(LogTag.TAG, "STREAM ROM FILE OK");
                    return p;
                }
            }
        } catch (Exception ex)
        {
            Logger.log(LogTag.TAG, "EXCEPTION " + typeCode
                    + ": stream from rom file system");
            Logger.logException(LogTag.TAG, ex);
        }
        session.dispatchProgress(
                ProgressKind.STREAMING,
                ProgressStatus.END,
                new Object[] { Integer.valueOf(1), Integer.valueOf(1),
                        Integer.valueOf(0), Integer.valueOf(CODE_FAILED) });
        Logger.log(LogTag.TAG, "FAILED TO STREAM ROM FILE");
        return new ValuePayload(Byte.valueOf((byte) -1));
    }
}
