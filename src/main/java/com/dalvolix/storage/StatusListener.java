package com.dalvolix.storage;

/**
 * Consumers of poll events listen there.
 * 
 */
public interface StatusListener {
	public void onEvent(StatusEvent ev);

	/**
	 * Sent by StatusPoller.removeListener with the current mode and value 0.
	 */
	public void onReset(StatusEvent ev);
}
