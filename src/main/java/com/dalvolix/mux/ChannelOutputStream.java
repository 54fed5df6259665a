/*
 * OutputStream that splits written bytes into type 0 data frames and sends them through its
 * StreamChannel. Each send may wait until the peer's advertised window allows it.
 */
package com.dalvolix.mux;

import java.io.IOException;
import java.io.OutputStream;

class ChannelOutputStream extends OutputStream {
    final StreamChannel channel;
    protected boolean closed;

    ChannelOutputStream(StreamChannel channel) {
        this.channel = channel;
    }

    public void close() throws IOException {
        if (!this.closed) {
            this.closed = true;
            // Closing only sends a type 4 frame to the peer; the channel's slot stays registered.
            this.channel.forward(new Frame(4, this.channel.remoteChannel, this.channel.id));
        }
    }

    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            if (!this.closed) {
                // Chunks are at most 1024 bytes and each is copied into a fresh array; writing
                // 2500 bytes sends 1024, 1024 and 452.
                int count = Math.min(len, 1024);
                byte[] frameData = new byte[count];
                System.arraycopy(b, off, frameData, 0, count);
                this.channel.sendFrame(new Frame(0, this.channel.remoteChannel, this.channel.id, -1, frameData, 0, count));
                len -= count;
                off += count;
            } else {
                throw new IOException();
            }
        }
    }
}
