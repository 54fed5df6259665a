/*
 * Callback run once per registered listener when a MultiplexBase closes.
 */
package com.dalvolix.mux;

public interface ChannelListener {
    void onClosed(Channel channel);
}
