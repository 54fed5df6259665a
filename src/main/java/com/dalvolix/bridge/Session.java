/*
 * Named handle passed to DataStore.store, with a read-only switch and a descriptor filter.
 */
package com.dalvolix.bridge;

public interface Session {
    String getName();

    void setReadOnly(boolean readOnly);

    boolean accepts(Descriptor descriptor);
}
