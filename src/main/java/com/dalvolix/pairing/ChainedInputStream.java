/*
 * Presents two input streams as one byte sequence through single-byte read. InputStream's bulk
 * read methods are built on read(), so they follow the same switch-over.
 */
package com.dalvolix.pairing;

import java.io.IOException;
import java.io.InputStream;

/*
 * Reads from the first stream until it ends, then from the second one
 */
public class ChainedInputStream extends InputStream {
    private InputStream stream1;
    private final InputStream stream2;

    public ChainedInputStream(InputStream first, InputStream second) {
        this.stream1 = first;
        this.stream2 = second;
    }

    @Override
    public int read() throws IOException {
        int c;
        if (this.stream1 != null) {
            c = this.stream1.read();
            if (c >= 0) {
                return c;
            }
            // Clearing stream1 after its first -1 keeps later reads off it; the stream is not
            // closed here.
            this.stream1 = null;
        }
        // Once the second stream ends, its -1 goes straight back to the caller as the combined
        // end.
        c = this.stream2.read();
        return c;
    }
}
