/*
 * Checked exception with the fixed message ABORT, offered to waiting requests to cancel them.
 */
package com.dalvolix.connection;

public class AbortException extends Exception {

	public AbortException() {
		super("ABORT");
	}

}
