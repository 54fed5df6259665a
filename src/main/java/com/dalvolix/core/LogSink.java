/*
 * Destination to which Logger writes each entry, tagged with its context string.
 */
package com.dalvolix.core;

public interface LogSink {

	public void write(String ctx, String entry);

}
