/*
 * Receives a block of data from the device with command id 0x13. The payload is a fixed int, the
 * index, the timeout and a mode byte. The constructor used sets the sink, and handleCommand
 * chooses on it. With no sink, data is written to a new temp file and the File, or null on
 * failure, is offered. With a sink, data goes straight to it and a Boolean is offered. Either mode
 * schedules a GarbageCleaner when the transfer returns a negative count.
 */
package com.dalvolix.protocol.command.area.transfer;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.core.Logger;
import com.dalvolix.core.TempDirectory;
import com.dalvolix.j.dispatch.InvalidParamsException;
import com.dalvolix.j.dispatch.codec.GarbageCleaner;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ReceiveDataCommand extends ProtocolCommand {

    private final String tag = this.getClass().getSimpleName();

    private final OutputStream sink;
    private final int timeout;

    /**
     * Leaves sink null, which selects file mode in handleCommand. The timeout is also kept for the
     * transfer call.
     */
    public ReceiveDataCommand(byte mode, int index, int timeout) {
        super((byte) 0x13);

        this.rewind();
        this.putInt(688134456);
        this.putInt(index);
        this.putInt(timeout);
        this.putByte(mode);
        this.clear();

        sink = null;
        this.timeout = timeout;
    }

    /**
     * Rejects a null sink, because a null sink would silently select file mode instead.
     */
    public ReceiveDataCommand(
            byte mode, int index, int timeout, OutputStream out) throws InvalidParamsException {
        super((byte) 0x13);

        if (out == null)
            throw new InvalidParamsException();

        this.sink = out;
        this.timeout = timeout;
        this.rewind();
        this.putInt(688134456);
        this.putInt(index);
        this.putInt(timeout);
        this.putByte(mode);
        this.clear();
    }

    @Override
    protected final boolean handleCommand(
            byte result, Scheduler scheduler, StreamPair connection) throws IOException {
        InputStream in = connection.getInput();
        OutputStream out = connection.getOutput();
        return sink == null ?
                receiveToFile(result, scheduler, in, out) :
                receiveToStream(result, scheduler, in, out);
    }

    private boolean receiveToFile(
            byte result, Scheduler scheduler, InputStream in, OutputStream out) throws IOException {
        if (result == ((byte) 0x00)) {
            // Creates the temp file before any data is read, and writes to it through an 8192-byte
            // buffer.
            File dest = TempDirectory.createTempFile();
            BufferedOutputStream handle =
                    new BufferedOutputStream(new FileOutputStream(dest), 8192);
            int transferred;
            try {
                // On an I/O error the partial file is closed and deleted before the exception
                // propagates.
                transferred = transfer(in, handle, timeout);
            } catch (IOException e) {
                handle.close();
                dest.delete();
                throw e;
            }
            // A negative count means timeout or disconnect. The file is closed, a GarbageCleaner
            // goes through scheduleFirst, and null is offered.
            if (transferred < 0) {
                handle.close();
                Logger.log(tag, getAddress() + "Return Code ="
                                + result + ", receiving data timeout or disconnected");

                Logger.log(tag, "@@@@@@@@@@@@@@@ Enabling Cleaner @@@@@@@@@@@@@@@");
                scheduler.scheduleFirst(new GarbageCleaner());
                return scheduler.offer(null);
            } else {
                // Closing flushes the buffer, so the offered File holds all the received bytes.
                handle.close();
                return scheduler.offer(dest);
            }
        } else {
            // A nonzero status offers null without creating any file.
            Logger.log(tag,
                    getAddress() + "Return Code ="
                            + result);
            return scheduler.offer(null);
        }
    }

    private boolean receiveToStream(
            byte result, Scheduler scheduler, InputStream in, OutputStream out) throws IOException {
        if (result == ((byte) 0x00)) {
            // Copies from the device input straight into the caller's sink, using the stored
            // timeout.
            int val = transfer(in, sink, timeout);
            // On a negative count a GarbageCleaner is scheduled, as in file mode, and false is
            // offered.
            if (val < 0) {
                Logger.log(tag, "@@@@@@@@@@@@@@@ Enabling Cleaner @@@@@@@@@@@@@@@");
                scheduler.scheduleFirst(new GarbageCleaner());
                return scheduler.offer(false);
            } else {
                return scheduler.offer(true);
            }
        } else {
            Logger.log(tag,
                    getAddress() + "Return Code ="
                            + result);
            return scheduler.offer(false);
        }
    }
}
