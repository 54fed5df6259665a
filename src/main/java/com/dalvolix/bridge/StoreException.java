/*
 * Abstract checked base for store failures; its protected constructor limits creation to
 * subclasses.
 */
package com.dalvolix.bridge;

public abstract class StoreException extends Exception {
    protected StoreException() {
    }
}
