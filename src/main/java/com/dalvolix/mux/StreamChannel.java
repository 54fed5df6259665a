/*
 * One logical stream inside a MultiplexBase, with credit-based flow control in both directions.
 * Opening locally registers a slot, sends a type 1 frame and polls until the peer's type 3 frame
 * activates the stream and creates its two stream objects. Incoming data is counted in pending and
 * queued for ChannelInputStream, and the free space is reported to the peer in type 8 frames.
 * Outgoing data waits until sendWindow, the last value the peer reported, covers the frame.
 */
package com.dalvolix.mux;

import com.dalvolix.core.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

class StreamChannel extends ChannelSlot implements ChannelStream {
    /**
     * 1 once the stream is open, 0 before and after; getAndSet makes the teardown run once.
     */
    private AtomicInteger active;
    private InputStream inStream;
    private OutputStream outStream;
    /**
     * Bytes received but not yet read; the window reported to the peer is 8192 minus this.
     */
    AtomicInteger pending;
    private volatile boolean reliable;
    int remoteChannel;
    final MessageQueue queue;
    /**
     * Credit the peer granted for sending: type 7 and 8 frames overwrite it, and sent frames
     * subtract their payload length.
     */
    private AtomicInteger sendWindow;

    StreamChannel(MultiplexBase channel, int remoteStreamId) throws IOException {
        this(channel, 0, remoteStreamId, false);
        if (!awaitOpen()) {
            dispose();
            throw new IOException();
        }
    }

    StreamChannel(MultiplexBase channel, int localStreamId, int remoteStreamId, boolean stateFlag) throws IOException {
        super(channel, localStreamId);
        this.sendWindow = new AtomicInteger(8192);
        this.active = new AtomicInteger(0);
        this.pending = new AtomicInteger(0);
        this.queue = channel.newQueue();
        this.remoteChannel = remoteStreamId;
        this.active.set(stateFlag ? 1 : 0);
        if (this.active.get() == 1) {
            this.inStream = new ChannelInputStream(this);
            this.outStream = new ChannelOutputStream(this);
        }
    }

    public InputStream getInputStream() throws IOException {
        if (this.inStream != null) {
            return this.inStream;
        }
        throw new IOException();
    }

    protected void forward(Frame frame) throws IOException {
        this.channel.sendFrame(frame, this.reliable);
    }

    public OutputStream getOutputStream() throws IOException {
        if (this.outStream != null) {
            return this.outStream;
        }
        throw new IOException();
    }

    protected void sendFrame(Frame frame) throws IOException {
        try {
            // wait until the remote side has advertised enough room
            while (this.sendWindow.get() < frame.payloadLength) {
                Thread.sleep(100);
            }
            synchronized (this.sendWindow) {
                this.sendWindow.addAndGet(-frame.payloadLength);
            }
            this.channel.sendFrame(frame, this.reliable);
        } catch (InterruptedException e) {
            throw new IOException();
        }
    }

    public void dispose() {
        super.dispose();
        // super.dispose unregisters the slot first; the close notice to the peer and the stream
        // closes run only if the stream was open.
        if (this.active.getAndSet(0) == 1) {
            try {
                forward(new Frame(2, this.remoteChannel, this.id));
            } catch (Exception e) {
            }
            try {
                if (this.inStream != null) {
                    this.inStream.close();
                }
            } catch (Exception e) {
            }
            try {
                if (this.outStream != null) {
                    this.outStream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    protected void handleFrame(Frame frame) {
        int sz;
        switch (frame.type) {
            case 0:
                // Data frames with no payload are dropped here; end of stream arrives through type
                // 2 and type 4 frames instead.
                if (frame.payloadLength > 0) {
                    try {
                        synchronized (this.pending) {
                            // For example, 2000 bytes already pending plus a 1024-byte frame gives
                            // sz 3024 and an advertised window of 8192 - 3024 = 5168.
                            sz = this.pending.addAndGet(frame.payloadLength);
                        }
                        this.queue.put(frame);
                        int qSize = this.queue.size();
                        int ack = Math.max(0, 8192 - sz);
                        this.window.set(ack);
                        forward(new Frame(8, this.remoteChannel, this.id, ack));
                        Logger.log("MON", "&&&&&&&&&&&&&&&&&&&&&&&&&&& " + this.inactive.get() + ", " + ack + ", " + frame.channel + ", " + qSize + ", " + sz);
                    } catch (Exception e) {
                        return;
                    }
                } else {
                    return;
                }
                break;
            case 2:
                // Peer closed the stream: it is marked inactive, an end marker is queued for
                // readers, and the output side is closed, which sends a type 4 frame.
                this.inactive.set(1);
                if (this.active.getAndSet(0) == 1) {
                    try {
                        this.queue.put(new Frame(0, this.id, -1));
                    } catch (Exception e) {
                    }
                    try {
                        if (this.outStream != null) {
                            this.outStream.close();
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            case 3:
                // Streams are created only on the first type 3 frame and only while the slot is
                // registered; the frame's param becomes the peer id used by all later frames.
                if (this.active.getAndSet(1) == 0 && this.inactive.get() == 0) {
                    this.inStream = new ChannelInputStream(this);
                    this.outStream = new ChannelOutputStream(this);
                    this.remoteChannel = frame.param;
                }
                break;
            case 4:
                try {
                    // Peer finished sending, so an end marker is offered to the queue without
                    // blocking.
                    this.queue.offer(new Frame(0, this.id, -1));
                    return;
                } catch (Exception e) {
                    return;
                }
            case 5:
                try {
                    if (this.outStream != null) {
                        this.outStream.close();
                        break;
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
            case 6:
                Logger.log("MON", "*************** Recv TX RX LOCK **************** " + this.id);
                break;
            case 7:
                Logger.log("MON", "*************** Recv TX RX UNLOCK **************** " + this.id);
                // falls through
            case 8:
                if (frame.extra != -1) {
                    synchronized (this.sendWindow) {
                        this.sendWindow.set(Math.max(0, frame.extra));
                    }
                    return;
                }
                return;
        }
    }

    protected boolean awaitOpen() {
        try {
            // The open request goes through the flow-controlled path but has no payload, so it
            // never waits.
            sendFrame(new Frame(1, this.remoteChannel, this.id));
            // Polls up to 150 times at 100 ms, about 15 seconds, for the peer's type 3 reply.
            for (int i = 0; i < 150; i++) {
                if (this.active.get() == 1) {
                    return true;
                }
                Thread.sleep(100);
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }
}
