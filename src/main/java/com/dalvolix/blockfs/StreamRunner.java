package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.ProgressKind;
import com.dalvolix.storage.ProgressStatus;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;

/**
 * Reads a stream's data chunk by chunk and hands it to its writer, keeping no more than a
 * window ahead of what the requester has taken, and reports the progress to the session.
 */
class StreamRunner implements Runnable {
    private static final int CHUNK = 4096;
    private static final int WINDOW = 4 * CHUNK;
    final StreamCommand owner;
    private final int size, offset;
    private final DeviceSession session;
    private final StreamWriter writer;
    private final StreamSource source;
    private final ChunkSource chunks;
    private final float rate;

    StreamRunner(StreamCommand owner, int size, int offset, DeviceSession session, StreamWriter writer,
            StreamSource source, PipedOutputStream pipe, ChunkSource chunks, float rate, int fmt) {
        this.owner = owner;
        this.size = size;
        this.offset = offset;
        this.session = session;
        this.writer = writer;
        this.source = source;
        this.chunks = chunks;
        this.rate = rate;
    }

    @Override
    public void run() {
        int sent = 0, code = owner.CODE_NONE, idle = 0;
        ByteArrayOutputStream chunk = new ByteArrayOutputStream(CHUNK);
        writer.start();
        try {
            while (sent < size) {
                if (source.isStopped()) {
                    code = owner.CODE_FAILED;
                    break;
                }
                // the requester takes PCM: rate bytes of it for each byte read here
                if (sent - source.getByteCount() / rate > WINDOW) {
                    if (++idle > 200) {
                        code = owner.CODE_TIMEOUT;
                        break;
                    }
                    Thread.sleep(50);
                    continue;
                }
                idle = 0;
                int n = Math.min(CHUNK, size - sent);
                chunk.reset();
                if (!chunks.readChunk(offset + sent, n, chunk)) {
                    code = owner.CODE_IO_ERROR;
                    break;
                }
                writer.enqueue(chunk.toByteArray());
                sent += n;
                session.dispatchProgress(ProgressKind.STREAMING, ProgressStatus.ONGOING, new Object[] {
                        Integer.valueOf(size), Integer.valueOf(sent), Integer.valueOf(source.getByteCount()),
                        Integer.valueOf(code) });
            }
        } catch (Exception e) {
            Logger.logException(LogTag.TAG, e);
            code = owner.CODE_FAILED;
        } finally {
            writer.enqueue(new byte[0]);
            chunks.release();
            session.dispatchProgress(ProgressKind.STREAMING, ProgressStatus.END, new Object[] {
                    Integer.valueOf(size), Integer.valueOf(sent), Integer.valueOf(source.getByteCount()),
                    Integer.valueOf(code) });
            Logger.log(LogTag.TAG, "stream end " + sent + "/" + size);
        }
    }
}
