/*
 * Holds a session's handler, created with the endpoint itself, and stops that handler on shutdown.
 */
package com.dalvolix.j.dispatch;

class ServerEndpoint {
	private SessionHandler handler = new SessionHandler();
	final AbstractSession owner;

	ServerEndpoint(AbstractSession std) {
		owner = std;
	}

	void shutdown() {
		if (handler != null)
			handler.stop();
	}

}
