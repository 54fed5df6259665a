package com.dalvolix.connection;

import com.dalvolix.bridge.FileStreamService;
import com.dalvolix.bridge.StreamPair;
import com.dalvolix.core.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Opens a stream pair, attaches it to the protocol stack and starts a handler thread. The stack
 * and data must be set before connecting, because their setters are ignored while connected.
 */
public abstract class Connector {

	final String className = getClass().getSimpleName();
	private long lastConnectTime = 0;

	/**
	 * While set, connect refuses to start. closeConnection clears it.
	 */
	final AtomicBoolean stopping;

	private Object data;

	/**
	 * Factory used to open a connection when connect is called without one.
	 */
	private FileStreamService connectionFactory;

	StreamPair connection;

	/**
	 * The thread that runs the protocol steps
	 */
	private ConnectionThread handlerThread;

	/**
	 * The protocol stack attached to connection.
	 */
	ProtocolStack stack;

	public Connector() {
		stopping = new AtomicBoolean(false);
		connection = null;
		// Starting point for the first reconnect interval.
		lastConnectTime = System.currentTimeMillis();
	}

	/**
	 * Closes the connection associated with a device.
	 */
	synchronized boolean closeConnection() {
		boolean ret = false;
		// Clearing the flag here allows a later connect to proceed.
		stopping.set(false);

		handlerThread = null;
		if(isConnected()) {

			// Close the stream pair
			connection.close();
			connection = null;

			if(stack != null) {
				// Notifies the stack that we are closing the connection.
				stack.reset();
			}
			// Only true when an open connection was actually closed.
			ret = true;
		}
		return ret;
	}

	/**
	 * A null listener is ignored. The listener runs on the calling thread.
	 */
	final void fireStopped(ConnectionListener listener) {
		if(listener != null) {
			ConnectionEvent event = new ConnectionEvent(this, data);
			Logger.log(className, ">>>>>>>> fire Stopped Event:" + data);
			listener.onStopped(event);
		}
	}

	final void fireStarted(ConnectionListener listener) {
		if(listener != null) {
			ConnectionEvent event = new ConnectionEvent(this, data);
			Logger.log(className, ">>>>>>>> fire Started Event:" + data);
			listener.onStarted(event);
		}
	}

	public synchronized void setConnectionFactory(FileStreamService connectionFactory1) {
		connectionFactory = connectionFactory1;
	}

	protected synchronized void setStack(ProtocolStack stack1) {
		if(!isConnected()) {
			stack = stack1;
		}
	}

	public synchronized void setData(Object data1) {
		if(!isConnected()) {
			data = data1;
		}
	}


	/**
	 * Connect/reconnect to the dongle, useing the passed connection.
	 * If newConnection is not null, we use the passed connection, otherwize use the connectionFactory.
	 * @param newConnection The connection to be used.
	 */
	public synchronized boolean connect(StreamPair newConnection, ConnectionListener listener) {
		// Returns false only when refused up front: already connected, stopping, or no connection
		// given and no data or factory. After that it always returns true; a failed attempt is
		// reported through onStopped instead.
		boolean ret = false;
		// If we are already connected, or if no connection and no connection factory is available we cannnot proceed.
		if(isConnected()
				|| ((newConnection == null)
						&& ((data == null) || (connectionFactory == null)))
						|| (stopping.get()) == true) {
			return ret;
		}
		// Set up the connection parameters and protocol stack
		try {
			// Calculate reconn interval
			long reconnInterval = System.currentTimeMillis() - lastConnectTime;
			Logger.log(className, "Reconn Interval = " + reconnInterval + " msec.");
			// Updated before the attempt, so the interval counts from the last attempt, whether it
			// succeeded or not.
			lastConnectTime = System.currentTimeMillis();
			// Ensure the stack is not null
			if(stack != null) {
				if(newConnection == null) {
					// The factory receives the elapsed milliseconds, e.g. 1500 if the previous
					// attempt was 1.5 s ago.
					connection = connectionFactory.openStream(data, reconnInterval);
				} else {
					connection = newConnection;
				}
				if(connection != null) {
					// The stack must be attached before the handler thread starts calling it.
					stack.attachConnection(connection);
					stack.start();
					// Start the handler thread
					handlerThread = new ConnectionThread(this, connection, listener);
					handlerThread.start();
					ret = true;
				} else {
					Logger.log(className, "connection is null");
				}
			} else {
				Logger.log(className, "No protocal stack");
			}
		} catch(Exception e) {
			// Any failure from the factory or the stack is treated as a failed attempt.
			Logger.logException(className, e);
		}

		if(ret == false) {
			// notify onStopped event
			StopNotifier notifier = new StopNotifier(this, listener);
			notifier.start();
			ret = true;
		}
		return ret;

	}

	/**
	 * Connect to the reader, device, etc.
	 * @param listener The connection state listener.
	 */
	public synchronized boolean connect(ConnectionListener listener) {
		return connect(null, listener);
	}

	protected abstract void onOpen();

	protected abstract void onClose();

	/**
	 * Request stop handler.
	 * @return True if handler thread is running.
	 */
	public synchronized boolean stopHandler() {
		// False when no handler thread exists.
		return handlerThread != null ? handlerThread.requestStop(false) : false;
	}

	/**
	 * This function is called after each step the protocol stack processed successfully.
	 */
	protected void onTick() {
		// Do nothing in this base implementation. Derived classes may override.
	}

	/**
	 * Check if the connection to the device is open.
	 * @return True if the connection to the device is open.
	 */
	public synchronized boolean isConnected() {
		return connection != null;
	}

}
