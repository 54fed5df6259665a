/*
 * Pairs the connector that fires a listener callback with that connector's data object.
 */
package com.dalvolix.connection;

public final class ConnectionEvent {

	private Object data;
	private Object source;

	public ConnectionEvent(Object source1, Object data1) {
		data = data1;
		source = source1;
	}

}
