/*
 * Receive loop for a SocketConnection. It reads a header of five big-endian ints plus a payload,
 * builds a Frame, logs it and hands it to the owner's dispatch. Any end of input or read error
 * leaves the loop and closes the whole connection.
 */
package com.dalvolix.mux;

import com.dalvolix.core.Logger;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class ReaderThread extends Thread {
    final SocketConnection owner;
    private DataInputStream strm;
    private volatile boolean stopped;

    ReaderThread(SocketConnection owner, InputStream stream) {
        this.owner = owner;
        this.strm = new DataInputStream(new BufferedInputStream(stream));
    }

    void shutdown() {
        this.stopped = true;
        interrupt();
    }

    public void run() {
        try {
            while (!isInterrupted() && !this.stopped) {
                int headerType;
                try {
                    headerType = this.strm.readInt();
                } catch (EOFException e) {
                    // End of stream before a new header ends the loop without an error.
                    break;
                }
                int payloadLength = this.strm.readInt();
                // Rejects negative lengths and anything above 8192 before allocating the payload
                // buffer.
                if (payloadLength < 0 || payloadLength > 8192) {
                    throw new IOException();
                }
                byte[] payload = new byte[payloadLength];
                int channelNumber = this.strm.readInt();
                int messageType = this.strm.readInt();
                int flag = this.strm.readInt();
                this.strm.readFully(payload);
                Frame frame = new Frame(headerType, channelNumber, messageType, flag, payload, 0, payloadLength);
                this.owner.logFrame(true, frame);
                this.owner.dispatch(frame);
            }
        } catch (IOException e) {
            // connection lost; the connection is closed below
        }
        Logger.log(this.owner.tag, "************** NSOCK CLOSED REMOTE ****************");
        // Closing disposes every slot, which pushes end markers so local readers see the
        // connection end.
        this.owner.close();
    }
}
