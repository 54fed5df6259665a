/*
 * Abstract contract for a keyed store. Subclasses implement lookup, import, deletion, mapping keys
 * to files and opening a Transport for a key. This base class supplies descriptor construction and
 * a one-shot release sequence. Subclasses call releaseAll, which runs their onRelease hook and
 * then releases every registered Releasable. After that, isClosed reports true.
 */
package com.dalvolix.bridge;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class DataStore {
    /**
     * 0 while open and 1 once releaseAll has run.
     */
    private final AtomicInteger state = new AtomicInteger(0);

    public abstract void addDescriptor(Descriptor descriptor);

    public abstract void addListener(StoreObserver observer);

    public abstract boolean contains(Object key);

    public abstract Descriptor describe(Object key);

    public abstract boolean delete(Object key);

    public abstract File fileFor(Object key);

    public abstract void flush();

    public abstract void importFile(Object key, File file);

    public abstract List listKeys(String name);

    public abstract Transport open(Object key) throws MissingEntryException, CorruptEntryException, IOException;

    public abstract void remove(Object key);

    public abstract void store(Object key, Session session);

    public abstract File tempFileFor(Object key);

    private final Set releasables = new HashSet();

    protected abstract void onRelease();

    protected final Descriptor createDescriptor(String scope, String group, String key, String kind, String label) {
        return new Descriptor(scope, group, key, kind, label);
    }

    protected final void releaseAll() {
        // getAndSet lets only the first caller, even among concurrent ones, run onRelease and
        // empty the releasable set; later calls do nothing.
        if (state.getAndSet(1) == 0) {
            onRelease();
            synchronized (releasables) {
                Iterator it = releasables.iterator();
                while (it.hasNext()) {
                    ((Releasable) it.next()).release();
                }
                releasables.clear();
            }
        }
    }

    public final boolean isClosed() {
        return state.get() == 1;
    }
}
