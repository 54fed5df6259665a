package com.dalvolix.j.dispatch.codec;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.core.ByteOrder;
import com.dalvolix.core.ByteOrderMode;
import com.dalvolix.core.Logger;
import com.dalvolix.core.TempDirectory;
import com.dalvolix.connection.ConnectionException;
import com.dalvolix.connection.Response;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.AbortException;
import com.dalvolix.j.dispatch.ProtocolException;
import com.dalvolix.j.dispatch.TimeoutError;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class RetryingFileCommand
extends ProtocolCommand {
    final String logTag = this.getClass().getSimpleName();
    private int retryCount = 0;
    protected final int argument;

    protected RetryingFileCommand(int argument, byte code) {
        super(code);
        this.argument = argument;
        this.rewind();
        this.putInt(argument);
        this.clear();
    }

    // Waits for the response and maps its failures onto protocol exceptions.
    Object invokeHandle(Response response, long timeout) throws ProtocolException {
        try {
            if (response == null) {
                throw new AbortException();
            }
            return response.awaitResult(timeout);
        }
        catch (ProtocolException protocolException) {
            throw protocolException;
        }
        catch (com.dalvolix.connection.AbortException abortedException) {
            throw new AbortException();
        }
        catch (ConnectionException connectionException) {
            throw new TimeoutError();
        }
        catch (Exception exception) {
            throw new ProtocolException(exception.getMessage());
        }
    }

    @Override
    protected final boolean handleCommand(byte status, Scheduler scheduler, StreamPair streamPair) throws IOException {
        boolean result;
        InputStream inputStream = streamPair.getInput();
        if (status == 0) {
            // The file content is preceded by its length as four bytes.
            byte[] lengthBytes = new byte[4];
            if (this.readFully(inputStream, lengthBytes, 4) < 0) {
                return false;
            }
            int length = ByteOrder.readInt(lengthBytes, ByteOrderMode.B2B);
            File file = TempDirectory.createTempFile();
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file), 8192);
            int transferred;
            try {
                transferred = this.transfer(inputStream, bufferedOutputStream, length);
            } catch (IOException e) {
                bufferedOutputStream.close();
                file.delete();
                throw e;
            }
            if (transferred < 0) {
                Logger.log(this.logTag, "@@@@@@@@@@@@@@@ Enabling Cleaner @@@@@@@@@@@@@@@");
                scheduler.scheduleFirst(new GarbageCleaner());
                if (this.retryCount < 5) {
                    Logger.log(this.logTag, "Timeout, Try Again");
                    RetryingFileCommand retryingFileCommand = this.createRetry();
                    retryingFileCommand.retryCount = ++this.retryCount;
                    Response response = scheduler.scheduleFirst(retryingFileCommand);
                    new Thread(new FileRetryTask(this, response, scheduler)).start();
                    bufferedOutputStream.close();
                    file.delete();
                    result = true;
                } else {
                    bufferedOutputStream.close();
                    file.delete();
                    result = scheduler.offer(null);
                }
            } else {
                bufferedOutputStream.close();
                result = scheduler.offer(file);
            }
        } else {
            result = scheduler.offer(null);
        }
        return result;
    }

    protected abstract RetryingFileCommand createRetry();

}
