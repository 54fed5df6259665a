package com.dalvolix.connection;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.core.Logger;

class ConnectionThread extends Thread {

	final Connector owner;

	private ConnectionListener listener;

	private StreamPair connection;

	public ConnectionThread(Connector owner1, StreamPair connection1, ConnectionListener listener1) {
		super();
		owner = owner1;
		connection = connection1;
		listener = listener1;
	}

	/**
	 * Request stop handler.
	 * @return True if handler thread is running.
	 */
	protected boolean requestStop(boolean closeConnection) {
		boolean running = this.isAlive();
		if(running) {
			owner.stopping.set(true);
			if(closeConnection) {
				owner.connection.close();
			}
		}
		return running;
	}

	@Override
	public void run() {
		try {
			// Validate the call to enter the loop. Ensure all required parameters are ready.
			if((owner.stack == null)
					|| (connection == null)
					|| connection.isOpen() == false) {
				Logger.log(owner.className, "Stack/Connection not ready");
			}
			// Process protocol steps until stopped or the connection is lost
			else {
				// Call back to the connection start listener.
				owner.fireStarted(listener);
				// Run the onOpen method for the derived connection class to perform initialization before we land in the reader thread.
				owner.onOpen();
				while(!owner.stopping.get() && connection.isOpen() & owner.stack.processNext()) {
					owner.onTick();
				}
			}
		} catch(Exception e) {
			Logger.logException(owner.className, e);
		} finally {
			owner.closeConnection();
			// Call back to the connection stop listener.
			owner.fireStopped(listener);
			Logger.log(owner.className, "End of Handler " + connection.isOpen());
			connection = null;
		}
		// Call the onClose method for the derived connection class to clean up after we leave the reader thread.
		owner.onClose();
	}

}
