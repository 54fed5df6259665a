package com.dalvolix.blockfs;

import com.dalvolix.core.audio.AudioHeader;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * Base of the file streaming commands. The chunk source and format taken
 * from the request drive a runner thread; the data is piped through a
 * {@link StreamWriter} into the {@link StreamSource} payload. Only one stream
 * runs at a time.
 */
public abstract class StreamCommand extends PayloadFactory
{
    private static StreamSource currentStream;
    private static Thread streamThread;

    protected final int CODE_NONE = 0;
    protected final int CODE_BUSY = -1;
    protected final int CODE_NO_FILE = -2;
    protected final int CODE_BAD_ARG = -3;
    protected final int CODE_NOT_FOUND = -4;
    protected final int CODE_IO_ERROR = -10;
    protected final int CODE_NOT_SUPPORTED = -11;
    protected final int CODE_TIMEOUT = -12;
    protected final int CODE_OVERFLOW = -13;
    protected final int CODE_FAILED = -14;

    public StreamCommand(int type)
    {
        super(type, 0);
    }

    /**
     * Stops the current stream, if any.
     */
    public static synchronized void stopStreaming()
    {
        if (currentStream != null)
        {
            currentStream.stop();
            currentStream = null;
        }
    }

    /**
     * Attempts to start the streaming process. This may fail if there's already
     * a stream running, in which case the new stream is just quietly aborted.
     * 
     * @param streamWriter
     * @param streamSrc
     * @return <code>true</code> if successfully started, <code>false</code>
     *         otherwise.
     */
    private static synchronized boolean startStreamThread(
            Runnable streamWriter, StreamSource streamSrc)
    {
        boolean result = false;

        if ((currentStream == null) || (currentStream.isStopped()))
        {
            currentStream = streamSrc;
            streamThread = new Thread(streamWriter);
            streamThread.start();
            result = true;
        } else
        {
            streamSrc.stop();
        }
        return result;
    }

    /**
     * Initialites a streaming process. The chunk source is a local file or
     * something that acts like one (say; the ROM file system).
     * 
     * @param session the device session.
     * @param chunksource a source from which chunks can be read. This is
     *            released prior to return when errors occurs.
     * @param fmt the stream format code.
     * @param offset the offset to read from.
     * @param size the size of data to be streamed.
     * 
     * @return a stream payload, or <code>null</code> if there's an error.
     */
    protected final Payload createStream(DeviceSession session,
            ChunkSource chunksource, int fmt, int offset, int size)
    {
        byte[] hdr;
        int n;
        float rate;
        switch (fmt) {
            case 0:
                rate = 1.0F;
                hdr = AudioHeader.build(8, 11025, size);
                break;

            case 3:
                n = size * 8 / 3;
                rate = 5.3333335F;
                hdr = AudioHeader.build(16, 11025, n);
                break;

            case 4:
                n = size * 8 / 4;
                rate = 4.0F;
                hdr = AudioHeader.build(16, 11025, n);
                break;

            case 5:
                n = size * 8 / 5;
                rate = 3.2F;
                hdr = AudioHeader.build(16, 11025, n);
                break;

            default:
                chunksource.release();
                return null;
        }

        /*
         * At this point, data can be streamed in various formats
         */

        PipedOutputStream pout = new PipedOutputStream();
        PipedInputStream pin;
        try
        {
            pin = new PipedInputStream(pout, 4096);
        } catch (Exception ex)
        {
            chunksource.release();
            return null;
        }

        StreamWriter w = new StreamWriter(pout, fmt, hdr);
        StreamSource src = new StreamSource(pin);
        Runnable r = new StreamRunner(this, size, offset, session, w, src,
                pout, chunksource, rate, fmt);
        startStreamThread(r, src);
        return src;
    }
}
