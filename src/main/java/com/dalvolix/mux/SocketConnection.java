/*
 * Binds MultiplexBase to a connected Socket. The constructor starts one writer thread and one
 * reader thread over the socket's streams. Outgoing frames go through the writer's queue, and
 * incoming frames reach dispatch from the reader. Closing closes the socket and stops both
 * threads.
 */
package com.dalvolix.mux;

import com.dalvolix.core.Logger;

import java.io.IOException;
import java.net.Socket;

public class SocketConnection extends MultiplexBase {
    /**
     * Frame tracing in logFrame runs only when this flag is true.
     */
    private boolean debug = false;
    final String tag = getClass().getSimpleName();
    private final ReaderThread receiver;
    private final WriterThread sender;
    private final Socket socket;

    public SocketConnection(Socket vsocket) throws IOException {
        this.socket = vsocket;
        // A null or unconnected socket fails before any thread is created.
        if (vsocket == null || !vsocket.isConnected()) {
            throw new IOException();
        }
        this.sender = new WriterThread(this, vsocket.getOutputStream());
        this.receiver = new ReaderThread(this, vsocket.getInputStream());
        this.sender.start();
        this.receiver.start();
    }

    void logFrame(boolean received, Frame frame) {
        if (this.debug) {
            String arrow = "";
            if (received) {
                arrow = "R";
            } else {
                arrow = "S";
            }
            String log = "";
            // Types 0 to 5 get a label; any other type logs an empty line.
            switch (frame.type) {
                case 0:
                    log = arrow + " DATA " + frame.channel + ", " + frame.param + " : " + frame.payloadLength;
                    break;
                case 1:
                    log = arrow + " OPEN " + frame.channel + ", " + frame.param;
                    break;
                case 2:
                    log = arrow + " CLOSE " + frame.channel + ", " + frame.param;
                    break;
                case 3:
                    log = arrow + " CONN " + frame.channel + ", " + frame.param;
                    break;
                case 4:
                    log = arrow + " TXCLOSE " + frame.channel + ", " + frame.param;
                    break;
                case 5:
                    log = arrow + " RXCLOSE " + frame.channel + ", " + frame.param;
                    break;
            }
            Logger.log("MON", log);
        }
    }

    protected synchronized void sendFrame(Frame frame, boolean forward) throws IOException {
        // Synchronized, so senders on this connection enqueue one at a time. Because the writer's
        // queue holds a single frame, each call can block until the previous frame has been taken.
        this.sender.enqueue(frame, forward);
    }

    public void onClose() {
        try {
            // Errors from closing the socket are ignored so that both threads are still shut down.
            this.socket.close();
        } catch (Exception e) {
        }
        this.sender.shutdown();
        this.receiver.shutdown();
    }

    protected MessageQueue newQueue() {
        return new BlockingFrameQueue(this);
    }
}
