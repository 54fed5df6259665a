package com.dalvolix.blockfs;

import com.dalvolix.storage.Payload;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class StreamSource

implements Payload
{
    InputStream input;

    int byteCount;
    volatile boolean stopped;

    StreamSource(InputStream input)
    {
        this.input = input;
    }

    public int getByteCount() {
        return this.byteCount;
    }

    @Override
    public void write(OutputStream out_) throws IOException {
        BufferedOutputStream out = new BufferedOutputStream(out_);
        BufferedInputStream in = new BufferedInputStream(this.input, 1024);
        try {
            byte[] buffer = new byte[1024];
            int available = buffer.length;
            int offset = 0;

            out.write(0);
            do {
                if (this.stopped) {
                    break;
                }
                int n = in.read(buffer, offset, available);

                if (n == -1) {
                    // End of input: send the partly filled buffer
                    out.write(buffer, 0, buffer.length - available);
                    this.byteCount += (buffer.length - available);
                    break;
                }
                available -= n;
                offset += n;

                if (available <= 0) {
                    out.write(buffer);
                    available = buffer.length;
                    this.byteCount += buffer.length;
                    offset = 0;
                }
            }while (true);
        } catch (IOException e) {
            // I/O errors end the stream quietly
        }
        finally
        {
            this.stopped = true;
            out.flush();
        }
    }

    public void stop()
    {
        this.stopped = true;
    }

    public boolean isStopped() {
        return this.stopped;
    }
}
