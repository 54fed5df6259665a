package com.dalvolix.blockfs;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Handles requests to read chunks from a local file.
 * 
 */
class FileChunkReader

implements ChunkSource
{
    final StreamLocalFile owner;

    private final RandomAccessFile file;

    FileChunkReader(StreamLocalFile owner, RandomAccessFile file)
    {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void release()
    {
        try
        {
            this.file.close();
        } catch (IOException localIOException)
        {
        }
    }

    @Override
    public boolean readChunk(int offset, int length, OutputStream out)
    {
        boolean read = false;
        try
        {
            file.seek(offset);
            byte[] buf = new byte[length];
            file.readFully(buf);
            out.write(buf);
            read = true;
        } catch (Exception localException)
        {
        }
        return read;
    }
}
