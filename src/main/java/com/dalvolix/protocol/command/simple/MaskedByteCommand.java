/*
 * Command 0x35 marked extended. handleCommand offers nothing, and the value comes from
 * handleExtended, which reads one byte and keeps its low five bits.
 */
package com.dalvolix.protocol.command.simple;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

import java.io.IOException;

public final class MaskedByteCommand extends ProtocolCommand {

    public MaskedByteCommand() {
        super((byte) 0x35);

        this.setExtended(true);
    }

    @Override
    protected final boolean handleCommand(
            byte result, Scheduler scheduler, StreamPair connection) {
        // Returns true without offering a result, leaving the value to handleExtended.
        return true;
    }

    @Override
    protected boolean handleExtended(
            Scheduler scheduler, StreamPair connection) throws IOException {
        int val = connection.getInput().read();
        // Masks with 31, so a byte of 229 (0xE5) yields 5. End of stream returns false.
        return (val == -1) ? false :
                scheduler.offer(new Integer(val & 31));
    }
}
