package com.dalvolix.j.dispatch.codec;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.core.Logger;
import com.dalvolix.core.TempDirectory;
import com.dalvolix.connection.Response;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.InvalidParamsException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamCommand
extends ProtocolCommand {
    protected final String logTag = getClass().getSimpleName();
    private final OutputStream output;
    private final int timeout;
    private final int retries;

    protected StreamCommand(int retries, int timeout, OutputStream outputStream, byte code) throws InvalidParamsException {
        super(code);
        if (outputStream == null) {
            throw new InvalidParamsException();
        }
        this.output = outputStream;
        this.timeout = timeout;
        this.retries = retries;
        this.rewind();
        this.putInt(retries);
        this.putInt(timeout);
        this.clear();
    }

    @Override
    protected final boolean handleCommand(byte status, Scheduler scheduler, StreamPair streamPair) throws IOException {
        InputStream inputStream = streamPair.getInput();
        OutputStream outputStream = streamPair.getOutput();
        return this.usesFile() ? this.receiveToFile(status, scheduler, inputStream, outputStream) : this.receiveToStream(status, scheduler, inputStream, outputStream);
    }

    protected final boolean runAsync(ProtocolCommand protocolCommand, Scheduler scheduler) {
        Response response = scheduler.scheduleFirst(protocolCommand);
        if (response == null) {
            return false;
        }
        // Waits for the queued command on its own thread and hands the result back to the scheduler.
        new Thread(new AsyncResultTask(this, response, scheduler)).start();
        return true;
    }

    protected abstract boolean dispatchCommand(Scheduler scheduler, StreamPair streamPair);

    @Override
    protected final boolean handleUnsupported(Scheduler scheduler, StreamPair streamPair) {
        return this.dispatchCommand(scheduler, streamPair) || super.handleUnsupported(scheduler, streamPair);
    }

    private boolean receiveToFile(byte status, Scheduler scheduler, InputStream inputStream, OutputStream outputStream) throws IOException {
        boolean result;
        if (status == 0) {
            File file = TempDirectory.createTempFile();
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file), 8192);
            if (this.transfer(inputStream, bufferedOutputStream, this.timeout) < 0) {
                bufferedOutputStream.close();
                Logger.log(this.logTag, String.valueOf(this.getAddress()) + "Return Code =" + status + ", receiving data timeout or disconnected");
                Logger.log(this.logTag, "@@@@@@@@@@@@@@@ Enabling Cleaner @@@@@@@@@@@@@@@");
                scheduler.scheduleFirst(new GarbageCleaner());
                result = scheduler.offer(null);
            } else {
                bufferedOutputStream.close();
                result = scheduler.offer(file);
            }
        } else {
            Logger.log(this.logTag, String.valueOf(this.getAddress()) + "Return Code =" + status);
            result = scheduler.offer(null);
        }
        return result;
    }

    private boolean receiveToStream(byte status, Scheduler scheduler, InputStream inputStream, OutputStream outputStream) throws IOException {
        boolean result;
        if (status == 0) {
            if (this.transfer(inputStream, this.output, this.timeout) < 0) {
                Logger.log(this.logTag, "@@@@@@@@@@@@@@@ Enabling Cleaner @@@@@@@@@@@@@@@");
                scheduler.scheduleFirst(new GarbageCleaner());
                result = scheduler.offer(new Boolean(false));
            } else {
                result = scheduler.offer(new Boolean(true));
            }
        } else {
            Logger.log(this.logTag, String.valueOf(this.getAddress()) + "Return Code =" + status);
            result = scheduler.offer(new Boolean(false));
        }
        return result;
    }

    protected final boolean usesFile() {
        return this.output == null;
    }

    protected final int getTimeout() {
        return this.timeout;
    }

    protected final int getRetries() {
        return this.retries;
    }

    protected final OutputStream getOutput() {
        return this.output;
    }

}
