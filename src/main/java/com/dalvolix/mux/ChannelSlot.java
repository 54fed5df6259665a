/*
 * Base for an endpoint registered in a MultiplexBase's slot map under a local id, which dispatch
 * uses to route incoming frames; dispose unregisters it.
 */
package com.dalvolix.mux;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

abstract class ChannelSlot implements Disposable {
    protected final MultiplexBase channel;
    /**
     * 1 until registration succeeds and again after dispose; 0 while registered.
     */
    protected final AtomicInteger inactive = new AtomicInteger(1);
    protected final int id;
    protected final AtomicInteger window = new AtomicInteger(8192);

    protected abstract void handleFrame(Frame frame);

    protected abstract void sendFrame(Frame frame) throws IOException;

    protected ChannelSlot(MultiplexBase channel, int preferredId) throws IOException {
        if (preferredId < 0 || channel == null) {
            throw new IOException();
        }
        this.channel = channel;
        // Id 0 asks the owner for a fresh id; any other id is used as given.
        int slotId = preferredId == 0 ? this.channel.nextId() : preferredId;
        this.id = slotId;
        synchronized (this.channel.slots) {
            // An id that is already taken makes construction fail with IOException.
            if (!this.channel.slots.containsKey(slotId)) {
                this.channel.slots.put(slotId, this);
                this.inactive.set(0);
            } else {
                throw new IOException();
            }
        }
    }

    public void dispose() {
        synchronized (this.channel.slots) {
            this.channel.slots.remove(Integer.valueOf(this.id));
        }
        this.inactive.set(1);
    }
}
