/*
 * IOException subtype whose message is always TIMEOUT.
 */
package com.dalvolix.connection;

import java.io.IOException;

public class ConnectionTimeoutException extends IOException {

	public ConnectionTimeoutException() {
		super("TIMEOUT");
	}

}
