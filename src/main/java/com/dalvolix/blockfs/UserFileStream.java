package com.dalvolix.blockfs;

import com.dalvolix.storage.DeviceSession;
import com.dalvolix.j.dispatch.InvalidParamsException;

import java.io.OutputStream;

/** ChunkSource backed by a device. Reads chunks from the device for streaming. */
class UserFileStream implements ChunkSource {
	
	private final DeviceSession context;
    final StreamUserFileCommand owner;

    UserFileStream(StreamUserFileCommand owner, DeviceSession context) {
        this.owner = owner;
		this.context = context;
	}

    @Override
	public void release() {
	}

    @Override
	public boolean readChunk(int offset,
	                         int size,
	                         OutputStream out) throws InvalidParamsException {
        return context.getDevice().readFlash(offset, size, out);
    }
}
