package com.dalvolix.blockfs;

import com.dalvolix.j.dispatch.InvalidParamsException;
import com.dalvolix.storage.DeviceSession;

import java.io.OutputStream;

/**
 * Allows reading of chunks from the rom file server in response to requests
 * from the streaming sender thread.
 * 
 */
class RomChunkReader

implements ChunkSource
{
    final StreamRomFile owner;

    private final DeviceSession session;

    RomChunkReader(StreamRomFile owner, DeviceSession session)
    {
        this.owner = owner;
        this.session = session;
    }

    @Override
    public void release()
    {
    }

    @Override
    public boolean readChunk(int offset, int length, OutputStream out)
            throws InvalidParamsException
    {
        return session.getDevice().readRom(offset, length, out);
    }
}
