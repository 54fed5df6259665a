/*
 * Send loop for a SocketConnection. Callers hand frames to enqueue, which blocks on a one-slot
 * queue. The thread writes each frame as five ints plus the payload slice and flushes after every
 * frame. Once the loop ends, through shutdown or a write error, enqueue refuses further frames
 * with IOException.
 */
package com.dalvolix.mux;

import com.dalvolix.core.Logger;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class WriterThread extends Thread {
    final SocketConnection owner;
    private BlockingFrameQueue queue;
    private volatile boolean stopped;
    private DataOutputStream strm;
    private volatile boolean finished;

    WriterThread(SocketConnection owner, OutputStream stream) {
        this.owner = owner;
        // Capacity 1 gives back-pressure: a sender waits until the thread has taken the previous
        // frame.
        this.queue = new BlockingFrameQueue(owner, 1);
        this.strm = new DataOutputStream(new BufferedOutputStream(stream));
    }

    void markFinished() {
        this.finished = true;
    }

    void enqueue(Frame frame, boolean forward) throws IOException {
        if (this.finished) {
            throw new IOException();
        }
        try {
            this.queue.putFrame(frame);
        } catch (InterruptedException e) {
            throw new IOException();
        }
    }

    void shutdown() {
        markFinished();
        this.stopped = true;
        interrupt();
    }

    public void run() {
        try {
            while (!isInterrupted() && !this.stopped) {
                Frame frame = this.queue.takeFrame();
                if (frame != null) {
                    this.strm.writeInt(frame.type);
                    this.strm.writeInt(frame.payloadLength);
                    this.strm.writeInt(frame.channel);
                    this.strm.writeInt(frame.param);
                    this.strm.writeInt(frame.extra);
                    this.strm.write(frame.payload, frame.payloadOffset, frame.payloadLength);
                    // Flushing per frame sends each frame to the socket without waiting for later
                    // ones.
                    this.strm.flush();
                }
            }
        } catch (Exception ex) {
            Logger.logException(this.owner.tag, ex);
        } finally {
            Logger.log(this.owner.tag, "$$$$$$$$$$$$$$$$$ SEND THREAD END $$$$$$$$$$$$$$$$$$");
            // Set in finally so that a failed write also makes later enqueue calls fail at once.
            markFinished();
        }
    }
}
