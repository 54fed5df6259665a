/*
 * Checked exception that StoreManager.init throws when the registry or its service lookup yields
 * null.
 */
package com.dalvolix.bridge;

public class NotInitializedException extends Exception {
}
