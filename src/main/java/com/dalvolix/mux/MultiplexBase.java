/*
 * Shared core of a multiplexed connection. It keeps a map from local id to ChannelSlot, hands out
 * ids, routes each incoming frame to its slot and runs a one-time shutdown. Subclasses provide the
 * transport through sendFrame, plus a queue factory and an onClose hook. close disposes every slot
 * under the map lock, then calls onClose, then notifies and drops the listeners.
 */
package com.dalvolix.mux;

import com.dalvolix.core.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class MultiplexBase implements Channel {
    private static final String tag = MultiplexBase.class.getSimpleName();
    /**
     * Automatic ids start at 2000 and grow by one, and nextId skips any id already in the map.
     */
    private final AtomicInteger idCounter = new AtomicInteger(2000);
    /**
     * 1 means closed. It starts at 1 and the constructor sets it to 0, so openStream and
     * addListener work only between construction and close.
     */
    private final AtomicInteger closedFlag = new AtomicInteger(1);
    private Set listeners;
    Map slots = new HashMap();

    protected abstract void onClose();

    protected abstract MessageQueue newQueue();

    protected abstract void sendFrame(Frame frame, boolean forward) throws IOException;

    protected MultiplexBase() {
        this.listeners = new HashSet();
        this.closedFlag.set(0);
    }

    public final ChannelStream openStream(int remoteStreamId) throws IOException {
        if (this.closedFlag.get() == 0) {
            return new StreamChannel(this, remoteStreamId);
        }
        throw new IOException();
    }

    public final void close() {
        if (this.closedFlag.getAndSet(1) == 0) {
            Logger.log(tag, "NSOCKET CLOSED");
            synchronized (this.slots) {
                // Keys are copied to an array first, because dispose removes entries from the map
                // being walked.
                Integer[] keys = (Integer[]) this.slots.keySet().toArray(new Integer[1]);
                if (keys != null && keys.length > 0) {
                    for (Integer key : keys) {
                        if (key != null) {
                            Disposable slot = (Disposable) this.slots.get(key);
                            if (slot != null) {
                                slot.dispose();
                            }
                        }
                    }
                }
                this.slots.clear();
            }
            onClose();
            synchronized (this.listeners) {
                Iterator it = this.listeners.iterator();
                while (it.hasNext()) {
                    ((ChannelListener) it.next()).onClosed(this);
                }
                this.listeners.clear();
            }
        }
    }

    protected final void dispatch(Frame frame) {
        synchronized (this.slots) {
            // The map lock is held while the slot handles the frame, so handlers for all slots run
            // one at a time.
            if (this.slots.containsKey(frame.channel)) {
                ((ChannelSlot) this.slots.get(frame.channel)).handleFrame(frame);
            } else if (frame.param != -1) {
                try {
                    send(new Frame(2, frame.param, -1));
                } catch (IOException e) {
                    Logger.logException(tag, e);
                }
            }
        }
    }

    public final boolean addListener(ChannelListener listener) {
        synchronized (this.listeners) {
            if (this.closedFlag.get() == 0) {
                return this.listeners.add(listener);
            }
        }
        return false;
    }

    protected void send(Frame msg) throws IOException {
        sendFrame(msg, false);
    }

    protected final int nextId() {
        int id;
        synchronized (this.slots) {
            do {
                id = this.idCounter.getAndIncrement();
            } while (this.slots.containsKey(id));
        }
        return id;
    }
}
