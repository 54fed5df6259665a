/*
 * InputStream over a StreamChannel's receive queue. It pulls frames one at a time and serves bytes
 * from the current frame's payload. After each frame is taken, it reports the channel's free
 * receive space to the peer with a type 8 frame. A frame with an empty payload marks the end of
 * the stream. close pushes such a marker into the local queue and tells the peer with a type 5
 * frame.
 */
package com.dalvolix.mux;

import java.io.IOException;
import java.io.InputStream;

class ChannelInputStream extends InputStream {
    final StreamChannel channel;
    protected boolean closed;
    /**
     * Frame being consumed, and the read position inside its payload counted from payloadOffset.
     */
    protected Frame current;
    protected int offset;

    ChannelInputStream(StreamChannel channel) {
        this.channel = channel;
    }

    public int available() {
        if (this.current != null) {
            return this.current.payloadLength - this.offset;
        }
        return 0;
    }

    public void close() throws IOException {
        if (!this.closed) {
            this.closed = true;
            try {
                // Queues an empty-payload frame, so a reader already blocked in take wakes and
                // sees end of stream.
                this.channel.queue.put(new Frame(0, this.channel.id, -1));
            } catch (Exception e) {
                throw new IOException();
            }
            this.channel.forward(new Frame(5, this.channel.remoteChannel, this.channel.id));
        }
    }

    public boolean markSupported() {
        return false;
    }

    public int read() throws IOException {
        if (this.closed) {
            throw new IOException();
        }
        // A new frame is fetched only when none is held or the held one is used up. An empty end
        // marker is kept, so every later read returns -1 again.
        if (this.current == null || (this.current.payloadLength != 0 && this.offset >= this.current.payloadLength)) {
            try {
                this.current = (Frame) this.channel.queue.take();
                int pending;
                synchronized (this.channel.pending) {
                    // Subtracts the taken frame's bytes from pending. For example, if pending is
                    // 3000 after the take, the window sent is 8192 - 3000 = 5192.
                    pending = this.channel.pending.addAndGet(-this.current.payloadLength);
                }
                // advertise the freed receive window to the remote side
                this.channel.window.set(Math.max(0, 8192 - pending));
                this.channel.forward(new Frame(8, this.channel.remoteChannel, this.channel.id, this.channel.window.get()));
                this.offset = 0;
            } catch (InterruptedException e) {
                throw new IOException();
            }
        }
        if (this.current.payloadLength == 0) {
            return -1;
        }
        return this.current.payload[this.current.payloadOffset + this.offset++] & 255;
    }

    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (this.closed) {
            throw new IOException();
        }
        int nread = 0;
        do {
            if (this.current == null || (this.current.payloadLength != 0 && this.offset >= this.current.payloadLength)) {
                try {
                    this.current = (Frame) this.channel.queue.take();
                    int pending;
                    synchronized (this.channel.pending) {
                        pending = this.channel.pending.addAndGet(-this.current.payloadLength);
                    }
                    // advertise the freed receive window to the remote side
                    this.channel.window.set(Math.max(0, 8192 - pending));
                    this.channel.forward(new Frame(8, this.channel.remoteChannel, this.channel.id, this.channel.window.get()));
                    this.offset = 0;
                } catch (InterruptedException e) {
                    throw new IOException();
                }
            }
            if (this.current.payloadLength == 0) {
                if (nread <= 0) {
                    nread = -1;
                }
                return nread;
            }
            // Copies at most what remains in the current frame; with 700 bytes left and len 1000
            // it copies 700 and loops.
            int count = Math.min(this.current.payloadLength - this.offset, len);
            System.arraycopy(this.current.payload, this.current.payloadOffset + this.offset, b, off, count);
            this.offset += count;
            len -= count;
            off += count;
            nread += count;
            if (len <= 0) {
                break;
            }
        } while (this.offset >= this.current.payloadLength && this.channel.queue.size() > 0);
        return nread;
    }
}
