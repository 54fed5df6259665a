/*
 * Waits on its own thread for a scheduled sub-command's Response and hands the outcome, a result
 * or an exception, to the scheduler.
 */
package com.dalvolix.j.dispatch.codec;

import com.dalvolix.connection.Response;
import com.dalvolix.connection.Scheduler;

class CommandRunner implements Runnable {

    private final Response handle;
    private final Scheduler callback;
    final SendStreamCommand owner;

    CommandRunner(SendStreamCommand owner, Response handle, Scheduler callback) {
        this.owner = owner;
        this.handle = handle;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Passes -1 as the wait argument. Any exception while waiting is offered to the
            // scheduler in place of a result.
            Object result = handle.awaitResult(-1L);
            callback.offer(result);
        } catch (Exception ex) {
            callback.offer(ex);
        }
    }
}
