/*
 * Sends command 0xFD carrying a 15-byte pattern, then checks the reply. The reply is a first byte
 * b followed by 15 - (b & 0xF) bytes that must count upward from b + 1. The scheduler gets Integer
 * b when the run matches, or -1 on a short read or a mismatch. A short read also schedules a
 * GarbageCleaner before -1 is offered.
 */
package com.dalvolix.j.a.a.control;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.core.Logger;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.InvalidParamsException;
import com.dalvolix.j.dispatch.codec.GarbageCleaner;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;

import java.io.IOException;
import java.io.InputStream;

public class VerifyPatternCommand extends ProtocolCommand {

    private final String logTag = getClass().getSimpleName();
    /**
     * Private copy of the pattern; it always holds 15 bytes once the constructor returns.
     */
    private byte[] key;

    public VerifyPatternCommand(final byte[] pattern) throws InvalidParamsException {
        
        super((byte) 0xFD);
        setReadEnabled(false);
        
        // Null or any length other than 15 is rejected with InvalidParamsException before anything
        // is written, so exactly 15 bytes are copied below.
        if (pattern == null || pattern.length != 15) {
            
            throw new InvalidParamsException();
        }
        
        key = new byte[15];
        System.arraycopy(pattern, 0, key, 0, Math.min(pattern.length, 15));
        
        //
        // Write pattern bytes
        //
        rewind();
        putBytes(key);
        clear();
    }

    @Override
    protected final boolean handleCommand(final byte status,
                                          final Scheduler scheduler,
                                          final StreamPair cableBridge)
            throws IOException {
        
        boolean success = false;
        final InputStream input = cableBridge.getInput();
        final int b = input.read();
        
        // If the first read hits end of stream, nothing is offered and false is returned.
        if (b != -1) {
            
            // Only the low nibble counts. For example, b = 0x23 has low nibble 3, so 12 more bytes
            // follow, and b = 0x0F gives 0, so nothing more is read.
            int maxRead = 15 - (b & 0xF);
            
            if (maxRead > 0) {
                
                final byte[] buf = new byte[maxRead];
                final int read = readFully(input, buf, maxRead);
                
                if (read < 0) {
                    
                    //
                    //  Short read: enable Cleaner
                    //
                    Logger.log(logTag, "@@@@@@@@@@@@@@@ Enabling Cleaner @@@@@@@@@@@@@@@");
                    scheduler.scheduleFirst(new GarbageCleaner());
                    return scheduler.offer(Integer.valueOf(-1));
                }
                
                success = true;
                
                // every following byte must continue the sequence started by the first one
                for (int i = 0; i < buf.length && success; i++) {
                    
                    // Byte i must equal (byte)(b + i + 1). For b = 0x23 the expected run is 0x24,
                    // 0x25 and so on up to 0x2F, so the last expected byte always has low nibble
                    // F.
                    success = (buf[i] == (byte) ((b + i) + 1));
                    
                    if (!success) {
                        
                        // A mismatch offers -1 at once, with no cleaner scheduled; by this point
                        // all maxRead bytes have already been read.
                        return scheduler.offer(Integer.valueOf(-1));
                    }
                }
            }
            
            // Reached when the run matches or when maxRead is 0. The raw first byte, 0 to 255, is
            // the result.
            success = scheduler.offer(Integer.valueOf(b));
        }
        
        return success;
    }
}
