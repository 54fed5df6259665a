/*
 * Holds a process-wide DataStore obtained from the native command service in the service registry.
 * init fills both static slots with the same store, and getInstance returns the primary one.
 * shutdown releases the stores and resets both slots to null, so init can run again afterwards.
 */
package com.dalvolix.bridge;

public class StoreManager {
    private static DataStore primary = null;
    private static DataStore secondary = null;

    public static synchronized void init() throws NotInitializedException {
        // Runs only when both slots are empty, so repeated init calls keep the store already held.
        if (primary == null && secondary == null) {
            if (ServiceRegistry.getInstance() != null) {
                CommandService service = (CommandService) ServiceRegistry.getInstance().lookup(ServiceType.NATIVE_SERVICE);
                if (service != null) {
                    DataStore store = service.execute(Route.LOCAL);
                    primary = store;
                    secondary = store;
                } else {
                    throw new NotInitializedException();
                }
            } else {
                throw new NotInitializedException();
            }
        }
    }

    public static synchronized DataStore getInstance() {
        return primary;
    }

    public static boolean isReady() {
        return secondary != null && primary != null;
    }

    public static synchronized void shutdown() {
        if (secondary != null) {
            secondary.releaseAll();
        }
        // Skips the primary when it is the same object as the secondary, is null or is already
        // closed, so a shared store is released only once.
        if (!(primary == secondary || primary == null || primary.isClosed())) {
            primary.releaseAll();
        }
        primary = null;
        secondary = null;
    }
}
