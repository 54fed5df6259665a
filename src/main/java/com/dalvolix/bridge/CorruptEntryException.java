/*
 * StoreException subtype that DataStore.open declares as one of its failure cases.
 */
package com.dalvolix.bridge;

public final class CorruptEntryException extends StoreException {
}
