/*
 * Sends a block of data, from a File or an InputStream, to the connected device after an erase
 * handshake. The start index and length go into the payload and are also kept in fields.
 * handleCommand reads a status byte, an erase time and an erase status, streams the data, then
 * waits for a final status and offers true or false. When the base class reports the command
 * unsupported, dispatchCommand may reroute it. The legacy subclasses do so by building a
 * SendDataCommand and passing it to startTask, whose CommandRunner thread forwards that command's
 * outcome.
 */
package com.dalvolix.j.dispatch.codec;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Response;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.core.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class SendStreamCommand extends ProtocolCommand {

    protected final String tag;
    private Object source;
    private ProgressListener progress;
    private int startIndex;
    private int dataLength;

    protected SendStreamCommand(InputStream in, int index, int length, byte commandId) {
        this(in, index, length, commandId, null);
    }

    protected SendStreamCommand(
            InputStream in, int index, int length, byte commandId, ProgressListener progress) {
        super(commandId);
        this.tag = this.getClass().getSimpleName();

        // Writes the index and then the length as ints between rewind and clear, so they go out in
        // that order.
        this.rewind();
        this.putInt(index);
        this.putInt(length);
        this.clear();

        this.source = in;
        this.dataLength = length;
        this.startIndex = index;
        this.progress = progress;
    }

    /**
     * Returns true once the command has been rerouted. False makes handleUnsupported fall back to
     * the base behaviour.
     */
    protected abstract boolean dispatchCommand(Scheduler scheduler, StreamPair connection);

    /**
     * Schedules the replacement through scheduleFirst. If a Response comes back, it starts a
     * thread that waits on it. A null Response returns false and starts no thread.
     */
    protected final boolean startTask(ProtocolCommand task, Scheduler scheduler) {
        Response response = scheduler.scheduleFirst(task);
        if (response == null)
            return false;

        Thread runner = new Thread(new CommandRunner(this, response, scheduler));
        runner.start();
        return true;
    }

    @Override
    protected final boolean handleUnsupported(
            Scheduler scheduler, StreamPair connection) {
        return dispatchCommand(scheduler, connection) ? true :
                super.handleUnsupported(scheduler, connection);
    }

    @Override
    protected final boolean handleCommand(byte result, Scheduler scheduler, StreamPair connection) throws IOException {
        // A nonzero first status offers false, and nothing more is read.
        if (result != (byte) 0x00) {
            Logger.log(tag,
                    "Send data first status: " + result);
            return scheduler.offer(false);
        } else {
            // The next byte is the erase time in seconds. End of stream returns false without
            // offering anything.
            int val = connection.getInput().read();
            if (val == -1) {
                return false;
            } else {
                Logger.log(tag,
                        "Got erase time(sec): " + val);
            }

            // Polls every 5 ms until input arrives or the erase time passes. An erase time of 3
            // allows 3000 ms, about 600 polls, and c counts them for the log. An interrupt ends
            // the wait early.
            long start = System.currentTimeMillis();
            int c = 0;
            for (long eraseTime = val * 1000;
                 System.currentTimeMillis() - start < eraseTime &&
                         connection.getInput().available() <= 0; c++) {
                try {
                    Thread.sleep(5L);
                } catch (InterruptedException ex) {
                    break;
                }
            }
            // Reads even if the wait timed out, so this read blocks until the erase status
            // arrives.
            int eraseStatus = connection.getInput().read();
            if (eraseStatus == -1) {
                return false;
            } else {
                Logger.log(tag,
                        "Got erase status: " + eraseStatus + ", "
                                + c);
            }

            Logger.log(tag, "Start to send data ...");
            // Narrowing to byte leaves zero as zero, so only status 0 continues. For example, 200
            // becomes -56 and still fails.
            eraseStatus = (byte) eraseStatus;
            if (eraseStatus != 0) {
                return scheduler.offer(false);
            } else {
                BufferedInputStream stream;
                // A File source is opened afresh. An InputStream source is wrapped, and closing
                // the wrapper also closes that stream.
                if (this.source instanceof File) {
                    stream = new BufferedInputStream(new FileInputStream((File) this.source));
                } else {
                    stream = new BufferedInputStream((InputStream) this.source);
                }

                val = transferWithDelay(stream,
                        connection.getOutput(),
                        dataLength,
                        -1L,
                        this.progress);
                // -2 offers false. Any other negative value returns false with nothing offered.
                if (val < 0) {
                    Logger.log(tag, "send data fail");
                    stream.close();
                    return (val == -2) ?
                            scheduler.offer(false) : false;
                } else {
                    connection.getOutput().flush();
                    stream.close();

                    // Allows up to 20000 ms for the final status. Polls are counted only for the
                    // log line.
                    int poll = 0;
                    start = System.currentTimeMillis();
                    while (System.currentTimeMillis() - start < 20000L &&
                            connection.getInput().available() <= 0) {
                        try {
                            Thread.sleep(5L);
                        } catch (InterruptedException ex) {
                            break;
                        }
                        poll++;
                    }

                    c = connection.getInput().read();
                    if (c == -1) {
                        return false;
                    } else {
                        Logger.log(tag,
                                "Send data final status: " + c + ", " + poll);
                        return scheduler.offer(
                                c == ((byte) 0));
                    }
                }
            }
        }
    }

    protected final int getStartIndex() {
        return startIndex;
    }

    protected final int getDataLength() {
        return dataLength;
    }

    protected final boolean isFileSource() {
        return source instanceof File;
    }

    /**
     * Both getters return null for the other source kind, so callers check isFileSource first.
     */
    protected final File getFile() {
        return isFileSource() ? (File) source : null;
    }

    protected final InputStream getInputStream() {
        return isFileSource() ? null : (InputStream) source;
    }

    protected final ProgressListener getProgress() {
        return progress;
    }
}
