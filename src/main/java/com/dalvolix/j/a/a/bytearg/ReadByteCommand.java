/*
 * Sends command byte 'C' with no payload and turns the reply into an Integer for the scheduler.
 * When the status byte is zero, one more byte is read from the bridge input and offered as a value
 * from 0 to 255. Any other status offers -1.
 */
package com.dalvolix.j.a.a.bytearg;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

import java.io.IOException;
import java.io.InputStream;

public final class ReadByteCommand extends ProtocolCommand {

    public ReadByteCommand() {
        super((byte) 'C');
    }

    @Override
    protected final boolean handleCommand(final byte status, 
                                          final Scheduler scheduler,
                                          final StreamPair cableBridge) 
            throws IOException {
        
        boolean offered = false;
        final InputStream is = cableBridge.getInput();

        if (status == 0) {
            
            // read() returns 0 to 255, or -1 at end of stream. At end of stream nothing is offered
            // and false is returned.
            final int value = is.read();
            
            if (value != -1) {
                
                offered = scheduler.offer(new Integer(value & 0xFF));
                
            }
            
        } else {
            
            offered = scheduler.offer(new Integer(-1));
        }
        
        return offered;
    }
}
