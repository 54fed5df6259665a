/*
 * Single-method callback that DataStore.releaseAll invokes on each registered object.
 */
package com.dalvolix.bridge;

public interface Releasable {
    void release();
}
