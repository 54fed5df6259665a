/*
 * Listener that DataStore.addListener accepts; it receives callbacks with arguments and integer
 * event codes.
 */
package com.dalvolix.bridge;

public interface StoreObserver {
    void onCallback(Object source, Object[] args);

    void onEvent(int code);
}
