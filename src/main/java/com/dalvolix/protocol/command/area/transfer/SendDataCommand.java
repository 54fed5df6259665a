/*
 * Sends a block of data from a File or an InputStream with command id 0x14. The payload is a fixed
 * int, the index, the timeout and a mode byte. handleCommand runs the handshake. First comes a
 * status byte, then an erase time in seconds, a wait for the erase status, the data transfer, and
 * a wait of up to 20 s for the final status. true is offered only when every status is 0.
 */
package com.dalvolix.protocol.command.area.transfer;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.core.Logger;
import com.dalvolix.j.dispatch.codec.ProgressListener;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SendDataCommand extends ProtocolCommand {

    private final String tag = this.getClass().getSimpleName();

    private Object source;
    private int timeout;
    private ProgressListener progress;

    public SendDataCommand(byte mode, File file, int index, int timeout) {
        this(mode, file, index, timeout, null);
    }

    /**
     * The short constructors pass a null listener to these. The File and InputStream forms build
     * an identical payload.
     */
    public SendDataCommand(
            byte mode, File src, int index, int timeout, ProgressListener progress) {
        super((byte) 0x14);

        this.rewind();
        this.putInt(688134456);
        this.putInt(index);
        this.putInt(timeout);
        this.putByte(mode);
        this.clear();

        this.source = src;
        this.timeout = timeout;
        this.progress = progress;
    }


    public SendDataCommand(byte mode, InputStream in, int index, int timeout) {
        this(mode, in, index, timeout, null);
    }

    public SendDataCommand(
            byte mode, InputStream src, int index, int timeout, ProgressListener progress) {
        super((byte) 0x14);

        this.rewind();
        this.putInt(688134456);
        this.putInt(index);
        this.putInt(timeout);
        this.putByte(mode);
        this.clear();

        this.source = src;
        this.timeout = timeout;
        this.progress = progress;
    }

    @Override
    protected final boolean handleCommand(
            byte result, Scheduler scheduler, StreamPair connection) throws IOException {
        InputStream in = connection.getInput();
        OutputStream out = connection.getOutput();
        // A nonzero first status offers false, and nothing more is read.
        if (result != (byte) 0x00) {
            Logger.log(tag,
                    "Send data first status: " + result);
            return scheduler.offer(false);
        } else {
            // End of stream while reading the erase time returns false without offering a result.
            int val = in.read();
            if (val == -1) {
                return false;
            } else {
                Logger.log(tag,
                        "Got erase time(sec): " + val);
            }

            // Waits up to the erase time in 5 ms steps, or until input is available. For example,
            // an erase time of 2 gives 2000 ms, about 400 polls, counted in c. An interrupt ends
            // the wait early.
            int c = 0;
            long start = System.currentTimeMillis();
            for (long eraseTime = val * 1000;
                 System.currentTimeMillis() - start < eraseTime && in.available() <= 0; c++) {
                try {
                    Thread.sleep(5L);
                } catch (InterruptedException ex) {
                    break;
                }
            }

            // This read blocks until a byte arrives even after the wait has timed out.
            int eraseStatus = in.read();
            if (eraseStatus == -1) {
                return false;
            } else {
                Logger.log(tag, "Got erase status: " + eraseStatus + ", " + c);
            }

            Logger.log(tag, "Start to send data ...");
            // The byte cast keeps 0 as 0, so only status 0 proceeds to the send.
            eraseStatus = (byte) eraseStatus;
            if (eraseStatus != 0) {
                return scheduler.offer(false);
            } else {
                BufferedInputStream stream;
                // A File is opened here for each send. Closing the wrapper of an InputStream
                // source also closes the caller's stream.
                if (source instanceof File) {
                    stream = new BufferedInputStream(new FileInputStream((File) source));
                } else {
                    stream = new BufferedInputStream((InputStream) source);
                }

                // Passes the stored timeout, -1 and the progress listener to transferWithDelay.
                val = transferWithDelay(
                        stream,
                        out,
                        timeout,
                        -1L,
                        progress
                );
                if (val < 0) {
                    Logger.log(tag, "send data fail");
                    stream.close();
                    // -2 offers false. Any other negative value returns false with nothing
                    // offered.
                    return (val == -2) ?
                            scheduler.offer(false) : false;
                } else {
                    // Flushes before the final-status wait so the device has received all the
                    // data.
                    out.flush();
                    stream.close();

                    // Reuses c to count the 5 ms polls, up to 20000 ms, for the log.
                    c = 0;
                    start = System.currentTimeMillis();
                    while (System.currentTimeMillis() - start < 20000L &&
                            in.available() <= 0) {
                        try {
                            Thread.sleep(5L);
                        } catch (InterruptedException ex) {
                            break;
                        }
                        c++;
                    }

                    val = in.read();
                    if (val == -1) {
                        return false;
                    } else {
                        Logger.log(tag,
                                "Send data final status: " + val + ", "
                                        + c);
                        // val is 0 to 255 here, so true means a final status of exactly 0.
                        return scheduler.offer(val == ((byte) 0x00));
                    }
                }
            }
        }
    }
}
