package com.dalvolix.mux;

import com.dalvolix.core.Logger;

import java.io.IOException;
import java.net.Socket;

public class SocketConnection extends MultiplexBase {
    private boolean debug = false;
    final String tag = getClass().getSimpleName();
    private final ReaderThread receiver;
    private final WriterThread sender;
    private final Socket socket;

    public SocketConnection(Socket vsocket) throws IOException {
        this.socket = vsocket;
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
            switch (frame.type) {
                case 0:
                    StringBuilder sb = new StringBuilder();
                    sb.append(arrow);
                    sb.append(" DATA ");
                    sb.append(frame.channel);
                    sb.append(", ");
                    sb.append(frame.param);
                    sb.append(" : ");
                    sb.append(frame.payloadLength);
                    log = sb.toString();
                    break;
                case 1:
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(arrow);
                    sb2.append(" OPEN ");
                    sb2.append(frame.channel);
                    sb2.append(", ");
                    sb2.append(frame.param);
                    log = sb2.toString();
                    break;
                case 2:
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append(arrow);
                    sb3.append(" CLOSE ");
                    sb3.append(frame.channel);
                    sb3.append(", ");
                    sb3.append(frame.param);
                    log = sb3.toString();
                    break;
                case 3:
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append(arrow);
                    sb4.append(" CONN ");
                    sb4.append(frame.channel);
                    sb4.append(", ");
                    sb4.append(frame.param);
                    log = sb4.toString();
                    break;
                case 4:
                    StringBuilder sb5 = new StringBuilder();
                    sb5.append(arrow);
                    sb5.append(" TXCLOSE ");
                    sb5.append(frame.channel);
                    sb5.append(", ");
                    sb5.append(frame.param);
                    log = sb5.toString();
                    break;
                case 5:
                    StringBuilder sb6 = new StringBuilder();
                    sb6.append(arrow);
                    sb6.append(" RXCLOSE ");
                    sb6.append(frame.channel);
                    sb6.append(", ");
                    sb6.append(frame.param);
                    log = sb6.toString();
                    break;
            }
            Logger.log("MON", log);
        }
    }

    protected synchronized void sendFrame(Frame frame, boolean forward) throws IOException {
        this.sender.enqueue(frame, forward);
    }

    public void onClose() {
        try {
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
