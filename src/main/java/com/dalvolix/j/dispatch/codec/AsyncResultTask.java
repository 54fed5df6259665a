package com.dalvolix.j.dispatch.codec;

import com.dalvolix.connection.Response;
import com.dalvolix.connection.Scheduler;

class AsyncResultTask
implements Runnable {
    final StreamCommand owner;
    private final Response handle;
    private final Scheduler callback;

    AsyncResultTask(StreamCommand streamCommand, Response response, Scheduler scheduler) {
        this.owner = streamCommand;
        this.handle = response;
        this.callback = scheduler;
    }

    @Override
    public void run() {
        try {
            Object obj = this.handle.awaitResult(-1L);
            this.callback.offer(obj);
        }
        catch (Exception exception) {
            this.callback.offer(exception);
        }
    }
}
