package com.dalvolix.connection;

/**
 * The ConnectionListener interface specifies a set of methods that will be
 * called when a connector instance is connected and when it is disconnected.
 */
public interface ConnectionListener {

	/**
	 * This function is called when the reader has estblished a connection. Before calling the onStart method, the connector will have
	 * executed its connect() method. Hence, at the time of this call, the connection is possibly already stopped.
	 * @param event An instance of the ConnectionEvent object that describes the action that caused this function to be called.
	 */
	void onStarted(ConnectionEvent event);

	/**
	 * This function is called when the reader has stopped.
	 * @param event An instance of the ConnectionnEvent object that describes the action that caused this function to be called.
	 */
	void onStopped(ConnectionEvent event);

}
