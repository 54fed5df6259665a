/*
 * StoreException subtype that DataStore.open declares alongside the corrupt-entry case.
 */
package com.dalvolix.bridge;

public final class MissingEntryException extends StoreException {
}
