/*
 * Frame queue abstraction that each StreamChannel gets from MultiplexBase.newQueue.
 */
package com.dalvolix.mux;

public interface MessageQueue {
    boolean offer(Object item);

    int size();

    Object take() throws InterruptedException;

    void put(Object item) throws InterruptedException;
}
