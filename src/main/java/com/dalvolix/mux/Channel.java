/*
 * Public face of a multiplexed connection: open a stream to a remote id, register close listeners
 * and close.
 */
package com.dalvolix.mux;

import java.io.IOException;

public interface Channel {
    ChannelStream openStream(int remoteId) throws IOException;

    boolean addListener(ChannelListener listener);

    void close();
}
