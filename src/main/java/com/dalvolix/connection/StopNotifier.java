/*
 * Thread that fires the stopped callback after a delay of about 300 ms. Connector.connect starts
 * it when a connection attempt fails, so the listener receives onStopped on a separate thread. If
 * the sleep is interrupted, the listener is still notified.
 */
package com.dalvolix.connection;

class StopNotifier extends Thread {

	final Connector connector;
	private final ConnectionListener listener;

	StopNotifier(Connector outer, ConnectionListener listener1) {
		super();
		connector = outer;
		listener = listener1;
	}

	@Override
	public void run() {
		// Short delay before notifying the listener.
		try {
			Thread.sleep(300L);
		} catch(Exception e) {
			// do nothing
		}
		connector.fireStopped(listener);
	}

}
