/*
 * Single release hook, called by MultiplexBase.close on each registered slot.
 */
package com.dalvolix.mux;

public interface Disposable {
    void dispose();
}
