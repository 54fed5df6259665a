/*
 * Checked exception with no message, which awaitResult throws when no result arrives in time.
 */
package com.dalvolix.connection;

public class ConnectionException extends Exception {

}
