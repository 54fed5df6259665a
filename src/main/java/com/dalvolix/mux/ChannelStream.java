/*
 * Two-way stream over a channel, exposing input and output, to be disposed when done.
 */
package com.dalvolix.mux;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ChannelStream extends Disposable {
    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;
}
