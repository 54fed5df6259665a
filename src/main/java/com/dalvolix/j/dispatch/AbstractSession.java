package com.dalvolix.j.dispatch;

import com.dalvolix.connection.ConnectionException;
import com.dalvolix.connection.Response;
import com.dalvolix.connection.StateMachine;

/**
 * AbstractSession implementation
 * 
 * Starting point for implementing client or server session objects
 * 
 */
public abstract class AbstractSession extends StateMachine {
	/**
	 * Client Command Channel
	 */
	private CommandChannel clientEndpoint;
	
	/**
	 * Server Endpoint
	 */
 	private ServerEndpoint serverEndpoint;
 	
 	/**
 	 * Seconds To Wait For A Reply
 	 */
	int replyTimeout = 5;
	
	/**
	 * Seconds To Wait For A Transfer (-1 For No Limit)
	 */
	int transferTimeout = -1;

	/**
	 * Seconds To Wait For A Query
	 */
	int queryTimeout = 5;

	/**
	 * Constructor 
	 * 
	 * @param endpoint Client Or Server Role
	 */
	protected AbstractSession(EndpointRole endpoint) {
		// Only the endpoint for the given role is created. For SERVER, getDevice returns null.
		switch (endpoint) {
		case CLIENT:
			clientEndpoint = new CommandChannel(this);
			break;
		case SERVER:
			serverEndpoint = new ServerEndpoint(this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Wait For A Response Result
	 * 
	 * @param rsp Response To Wait On
	 * @param timeout Timeout In Seconds (Negative For None)
	 * @param def Value Returned When The Result Is null
	 * 
	 * @return Object Actual Result
	 * 
	 * @throws ProtocolException If The Response Is Missing, Aborted Or Fails
	 */
	protected Object readOrDefault(Response rsp, long timeout, Object def) throws ProtocolException {
		Object ret;
		try {
			// A missing response is treated the same as an abort.
			if (rsp == null)
				throw new AbortException();
			ret = rsp.awaitResult(timeout);
		}
		catch (ProtocolException e) {
			throw e;
		}
		catch (com.dalvolix.connection.AbortException e) {
			throw new AbortException();
		}
		catch (ConnectionException e) {
			// Connection failures while waiting are reported as a timeout.
			throw new TimeoutError();
		}
		catch (Exception e) {
			throw new ProtocolException(e.getMessage());
		}
		// A null result becomes def, so callers cannot tell a null result from the default.
		if (ret == null)
			ret = def;
		return ret;
	}
	
	/**
	 * Shutdown Session
	 */
	@Override
	public final void reset() {
		// The state machine is reset before the endpoints are closed.
		super.reset();
		if (clientEndpoint != null)
			clientEndpoint.onClose();
		if (serverEndpoint != null)
			serverEndpoint.shutdown();		
	}

	/**
	 * Client Channel
	 */
	public final ExtendedDataPort getDevice() {
		return clientEndpoint;
	}
	 
}
