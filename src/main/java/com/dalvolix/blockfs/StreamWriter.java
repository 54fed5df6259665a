package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.core.audio.g72x.SampleEncoding;
import com.dalvolix.core.audio.g72x.G72xCodec;
import com.dalvolix.core.audio.g72x.G72xOutputStream;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Handles writing stream data to sink.
 * 
 */
class StreamWriter

extends Thread
{
    private BlockingQueue queue = new LinkedBlockingQueue();
    private int sentBytes = 0;

    private OutputStream out;
    private int fmt;
    private byte[] hdr;

    StreamWriter(OutputStream out, int format, byte[] hdr)
    {
        this.out = new BufferedOutputStream(out, 8192);
        this.fmt = format;
        this.hdr = hdr;
    }

    boolean enqueue(byte[] data)
    {
        if ((data != null) && (this.out != null))
        {
            try
            {
                this.queue.put(data);
                return true;
            } catch (InterruptedException localInterruptedException)
            {
                Logger.logException(LogTag.TAG,
                        localInterruptedException);
            }
        }
        return false;
    }

    /**
     * Get data from the queue, and write to external media.
     */
    @Override
    public void run()
    {
        try
        {
            if (this.hdr != null)
            {
                this.out.write(this.hdr);
                this.out.flush();
            }

            switch (this.fmt) {
                case 3: {
                    this.out = new G72xOutputStream(G72xCodec.G723_24,
                            SampleEncoding.LINEAR_L, this.out);
                    break;
                }
                case 4: {
                    this.out = new G72xOutputStream(G72xCodec.G721,
                            SampleEncoding.LINEAR_L, this.out);
                    break;
                }
                case 5:
                    this.out = new G72xOutputStream(G72xCodec.G723_40,
                            SampleEncoding.LINEAR_L, this.out);
                default:
                    break;
            }

            while (!isInterrupted())
            {
                byte[] pcm = (byte[]) this.queue.poll(1000L, TimeUnit.MILLISECONDS);
                if (pcm == null)
                    continue;

                if (pcm.length != 0)
                {
                    this.out.write(pcm);
                    this.sentBytes += pcm.length;
                    Logger.log(LogTag.TAG, "put " + pcm.length + " bytes, total=" + this.sentBytes);
                }
                else
                {
                    // An empty chunk marks the end of the stream
                    Logger.log(LogTag.TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    return;
                }
            }
        }
        catch (Exception ex)
        {
            Logger.logException(LogTag.TAG, ex);
        }
        finally
        {
            Logger.log(LogTag.TAG, "StreamSupplier End " + this.sentBytes);
            try
            {
                this.out.close();
            }
            catch (Exception localException4)
            {
            }
            this.out = null;
            this.queue.clear();
            this.queue = null;
        }
    }
}
