package com.dalvolix.blockfs;

import com.dalvolix.j.dispatch.InvalidParamsException;

import java.io.OutputStream;

/**
 * Where a stream reads its data from, chunk by chunk.
 */
interface ChunkSource {
    void release();

    boolean readChunk(int offset, int length, OutputStream out) throws InvalidParamsException;
}
