/*
 * Reports each peer found during one LAN discovery to the callback and tells the owning service
 * when the search ends.
 */
package com.dalvolix.connect;

import com.dalvolix.bridge.ReadCallback;
import com.dalvolix.lan.LanDiscovery;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

class LanDiscoveryTask extends LanDiscovery {

	final DiscoveryService service;
	LanDiscoveryTask(DiscoveryService service, ReadCallback listener)
			throws UnknownHostException {
		this.service = service;
		this.listener = listener;
	}

	private final ReadCallback listener;

	/**
	 * Keyed by deviceId@serviceId, so a peer seen again within the same run is reported once.
	 */
	private Map discoveredPeers = new HashMap();

	/**
	 * @see
	 * com.dalvolix.lan.LanDiscovery#onDeviceFound(java.lang.String,
	 *      java.lang.String, java.lang.String, int)
	 */
	@Override
	protected void onDeviceFound(String deviceId, String serviceId, String ip,
			int port) {
		String key = deviceId + "@" + serviceId;
		DiscoveredDevice device = null;

		synchronized (discoveredPeers) {
			if (!discoveredPeers.containsKey(key)) {
				device = new DiscoveredDevice(service);
				device.deviceId = deviceId;
				device.serviceId = serviceId;
				device.address = ip;
				device.port = port;
				discoveredPeers.put(key, device);
			}
		}

		if (null != device) {
			// The result id has the form LUPI_LAN@device:service, which
			// PairConnectionService.openSocket parses; the values are device id, service id,
			// address and port.
			listener.onResult(
					"LUPI_LAN@" + deviceId + ":"
							+ serviceId, new Object[]{device.deviceId, device.serviceId, device.address, device.port});
		}
	}

	/**
	 * @see
	 * com.dalvolix.lan.LanDiscovery#onFindingCompleted(boolean)
	 */
	@Override
	protected void onFindingCompleted(boolean isTimeout) {
		// Releasing before onFinished lets the listener start a new discovery from inside the
		// callback.
		service.releaseDiscoverer();
		listener.onFinished(0);
	}
}
