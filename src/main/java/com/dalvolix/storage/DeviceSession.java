package com.dalvolix.storage;

import com.dalvolix.bridge.FileStreamService;
import com.dalvolix.connection.ConnectionListener;
import com.dalvolix.connection.Connector;
import com.dalvolix.j.dispatch.AbstractSession;
import com.dalvolix.j.dispatch.EndpointRole;

/**
 * The command session to one toy: the client side of j.dispatch, run over the
 * link that a FileStreamService (PAIRCONNECTION_SERVICE) opens for the toy's key.
 * getDevice() is the toy's command port.
 */
public class DeviceSession extends AbstractSession {

	private final Connector link;

	public DeviceSession(FileStreamService links, Object key) {
		super(EndpointRole.CLIENT);
		link = new SessionConnector(this);
		link.setConnectionFactory(links);
		link.setData(key);
	}

	/**
	 * Opens the link to the toy.
	 * 
	 * @param listener told when the link starts and when it stops
	 * @return true if the link is open
	 */
	public boolean connect(ConnectionListener listener) {
		return link.connect(listener) && link.isConnected();
	}

	public boolean isChannelBound() {
		return link.isConnected();
	}

	/**
	 * Closes the link once the request being run is done.
	 */
	public void disconnect() {
		link.stopHandler();
	}

	/**
	 * Runs this session on the link it opens.
	 */
	static class SessionConnector extends Connector {
		SessionConnector(DeviceSession session) {
			setStack(session);
		}

		@Override
		protected void onOpen() {
		}

		@Override
		protected void onClose() {
		}
	}
}
