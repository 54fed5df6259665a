package com.dalvolix.j.dispatch.codec;

import com.dalvolix.core.Logger;
import com.dalvolix.connection.Response;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.ProtocolException;

import java.io.File;

class FileRetryTask
implements Runnable {
    final RetryingFileCommand owner;
    private final Response handle;
    private final Scheduler callback;

    FileRetryTask(RetryingFileCommand retryingFileCommand, Response response, Scheduler scheduler) {
        this.owner = retryingFileCommand;
        this.handle = response;
        this.callback = scheduler;
    }

    @Override
    public void run() {
        File file;
        try {
            file = (File)this.owner.invokeHandle(this.handle, -1L);
        }
        catch (ProtocolException protocolException) {
            Logger.log(this.owner.logTag, "Get File Retry:" + protocolException);
            file = null;
        }
        this.callback.offer(file);
    }
}
