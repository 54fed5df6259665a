/*
 * Retrying command with id byte 0x01. createRetry builds a fresh instance that carries the same
 * argument value.
 */
package com.dalvolix.protocol.command.area;

import com.dalvolix.j.dispatch.codec.RetryingFileCommand;

public final class AreaGetCommand extends RetryingFileCommand {

    public AreaGetCommand(int retries) {
        super(retries, (byte) 0x01);
    }

    @Override
    protected RetryingFileCommand createRetry() {
        return new AreaGetCommand(argument);
    }
}
