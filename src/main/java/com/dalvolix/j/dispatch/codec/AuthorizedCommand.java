package com.dalvolix.j.dispatch.codec;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.core.Logger;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.connection.State;
import com.dalvolix.j.dispatch.SessionHandler;
import com.dalvolix.j.dispatch.Status;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AuthorizedCommand
extends PacketBuilder
implements State {
    private String logTag;
    private SessionHandler session;
    private int flags;

    private boolean isFlagOne() {
        return (this.flags & 1) != 0;
    }

    private boolean isFlagTwo() {
        return (this.flags & 2) != 0;
    }

    private boolean isFlagFour() {
        return (this.flags & 4) != 0;
    }

    private boolean isFlagEight() {
        return (this.flags & 8) != 0;
    }

    @Override
    public final boolean execute(Scheduler scheduler, StreamPair streamPair) throws IOException {
        boolean replied;
        boolean result = false;
        boolean busy = false;
        if (this.getSession() == null) {
            return false;
        }
        Logger.log(this.logTag, "Receiver Begin " + this.getSession().getStatusCode() + ", " + busy);
        try {
            if (this.isFlagFour()) {
                result = this.processDefault(scheduler, streamPair.getInput(), streamPair.getOutput());
            } else {
                // Reply to the grant request unless flag two suppresses the reply.
                if (this.isGranted()) {
                    if (!this.isFlagTwo()) {
                        if (this.isFlagEight()) {
                            streamPair.getOutput().write(0);
                            streamPair.getOutput().flush();
                        } else {
                            if (!this.getSession().isOpen()) {
                                streamPair.getOutput().write(-2);
                                streamPair.getOutput().flush();
                                replied = true;
                                return replied;
                            }
                            Logger.log(this.logTag, "GrantBusy " + this.getSession().getStatusCode());
                            streamPair.getOutput().write(0);
                            streamPair.getOutput().flush();
                            busy = true;
                        }
                    }
                } else {
                    if (!this.isFlagTwo()) {
                        streamPair.getOutput().write(-1);
                        replied = true;
                        return replied;
                    }
                    Logger.log(this.logTag, "Warning: unauth but no act");
                }
                if (this.buffer.length > 1 && this.readFullyAt(streamPair.getInput(), this.buffer, 1, this.buffer.length - 1) < 0) {
                    return false;
                }
                result = this.processStreams(scheduler, streamPair.getInput(), streamPair.getOutput());
            }
        }
        catch (Exception exception) {
            Logger.log(this.logTag, "&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
            Logger.logException(this.logTag, exception);
            Logger.log(this.logTag, "&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
            throw new IOException();
        }
        finally {
            if (busy != false) {
                this.getSession().isBusy();
            }
            Logger.log(this.logTag, "Receiver End " + this.getSession().getStatusCode());
        }
        return result;
    }

    protected abstract boolean processStreams(Scheduler scheduler, InputStream input, OutputStream output);

    protected boolean processDefault(Scheduler scheduler, InputStream inputStream, OutputStream outputStream) {
        return false;
    }

    protected final Status getSession() {
        return this.session != null ? this.session.getReceiver() : null;
    }

    protected final boolean isGranted() {
        return this.isFlagOne() ? true : (this.session != null ? this.session.isRunning() : false);
    }

    protected AuthorizedCommand() {
        super((byte) 0);
    }

}
