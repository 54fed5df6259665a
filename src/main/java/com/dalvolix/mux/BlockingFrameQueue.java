/*
 * Bounded FIFO of frames with blocking put and take, built from an ArrayDeque and three monitors.
 * The deque's own monitor guards every access to the deque. putLock serialises producers and is
 * where they sleep while the queue is full; takeLock does the same for consumers. After each
 * insert the code wakes takeLock waiters, and after each removal it wakes putLock waiters, so the
 * two sides signal each other only through the opposite lock.
 */
package com.dalvolix.mux;

import java.util.ArrayDeque;
import java.util.Deque;

class BlockingFrameQueue implements MessageQueue {
    /**
     * Maximum number of queued frames. The one-argument constructor makes it effectively
     * unbounded, while WriterThread uses 1.
     */
    private final int capacity;
    private Deque frames;
    private Object putLock;
    private Object takeLock;
    final SocketConnection owner;

    public BlockingFrameQueue(SocketConnection owner) {
        this(owner, Integer.MAX_VALUE);
    }

    public BlockingFrameQueue(SocketConnection owner, int capacity) {
        this.owner = owner;
        this.putLock = new Object();
        this.takeLock = new Object();
        this.frames = new ArrayDeque();
        this.capacity = capacity;
    }

    public int size() {
        int size;
        synchronized (this.frames) {
            size = this.frames.size();
        }
        return size;
    }

    public boolean offerFrame(Frame frame) {
        boolean success = false;
        try {
            synchronized (this.putLock) {
                synchronized (this.frames) {
                    // offerFrame never waits: a full queue returns false at once, and no waiters
                    // are woken.
                    if (this.frames.size() >= this.capacity) {
                        return false;
                    }
                    this.frames.add(frame);
                    success = true;
                }
            }
        } catch (Throwable th) {
            // If an exception escapes after the frame was added, consumers are still woken so the
            // frame is not left unseen.
            if (success) {
                synchronized (this.takeLock) {
                    this.takeLock.notifyAll();
                }
            }
            throw th;
        }
        // The notify runs after putLock is released, so a producer never holds both locks at once.
        synchronized (this.takeLock) {
            this.takeLock.notifyAll();
        }
        return success;
    }

    public boolean offer(Object item) {
        return offerFrame((Frame) item);
    }

    public Object take() throws InterruptedException {
        return takeFrame();
    }

    public void putFrame(Frame frame) throws InterruptedException {
        boolean success = false;
        try {
            synchronized (this.putLock) {
                while (true) {
                    synchronized (this.frames) {
                        if (this.frames.size() < this.capacity) {
                            this.frames.add(frame);
                            success = true;
                        }
                    }
                    if (!success) {
                        // Waiting releases putLock while the deque stays unlocked. A taker's
                        // notifyAll on putLock wakes this loop to recheck capacity.
                        this.putLock.wait();
                    } else {
                        break;
                    }
                }
            }
        } catch (Throwable th) {
            if (success) {
                synchronized (this.takeLock) {
                    this.takeLock.notifyAll();
                }
            }
            throw th;
        }
        synchronized (this.takeLock) {
            this.takeLock.notifyAll();
        }
    }

    public void put(Object item) throws InterruptedException {
        putFrame((Frame) item);
    }

    public Frame takeFrame() throws InterruptedException {
        Frame frame;
        boolean success = false;
        try {
            synchronized (this.takeLock) {
                while (true) {
                    synchronized (this.frames) {
                        if (this.frames.size() > 0) {
                            frame = (Frame) this.frames.poll();
                            success = true;
                        } else {
                            frame = null;
                        }
                    }
                    if (!success) {
                        // An empty queue parks the consumer on takeLock until a producer's
                        // notifyAll; it then rechecks the size.
                        this.takeLock.wait();
                    } else {
                        break;
                    }
                }
            }
        } catch (Throwable th) {
            if (success) {
                synchronized (this.putLock) {
                    this.putLock.notifyAll();
                }
            }
            throw th;
        }
        synchronized (this.putLock) {
            this.putLock.notifyAll();
        }
        return frame;
    }
}
