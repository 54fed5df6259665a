package com.dalvolix.connect;

import com.dalvolix.bridge.CommandService;
import com.dalvolix.bridge.DataStore;
import com.dalvolix.bridge.Route;
import com.dalvolix.bridge.ServiceType;
import com.dalvolix.h.socket.NToySocketClient;
import com.dalvolix.ntoy.client.NToyClient;
import com.dalvolix.mux.SocketConnection;
import com.dalvolix.pairing.PairedContentService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Creates the data store that serves a given {@link Route}.
 */
public class ServiceFactory implements CommandService {

	/**
	 * Creates a data store for the given route.
	 * 
	 * @param route
	 *            the route to serve
	 * @param args
	 *            host name and port for the station and cloud routes
	 * @return the data store, or null if none could be created
	 */
	@Override
	public DataStore execute(Route route, Object... args) {
		switch(route) {
		case LOCAL:
			return new PairedContentService();
		// With bad args, or when NToySocketClient throws, STATION falls through to CLOUD. The same
		// host and port are then tried as a cloud connection.
		case STATION:
			if ((args.length >= 2) && (args[0] instanceof String) && (args[1] instanceof Integer)) {
				try {
					return new NToySocketClient((String)args[0], (Integer)args[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			//if there's trouble, let the cloud worry about it...
		case CLOUD:
			// Needs args[0] as a String host and args[1] as an Integer port, with a 10 s connect
			// timeout. Returns null on bad args or a failed connect.
			if ((args.length >= 2) && (args[0] instanceof String) && (args[1] instanceof Integer)) {
				try {
					Socket socket = new Socket();
					socket.connect(new InetSocketAddress((String)args[0], (Integer)args[1]), 10000);
					return new NToyClient(new SocketConnection(socket));
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
		}
		return null;
	}

	@Override
	public void stop() {
		//nothing to stop
	}

	@Override
	public final ServiceType getType() {
		return ServiceType.NATIVE_SERVICE;
	}
}
