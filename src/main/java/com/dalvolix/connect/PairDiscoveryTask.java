/*
 * Runs a LAN discovery for one device and service, storing every peer it hears about in the owning
 * service's endpoints map. It stops early once the target key appears. On completion it sets and
 * signals the flag that discoverEndpoint waits on.
 */
package com.dalvolix.connect;

import com.dalvolix.lan.LanDiscovery;

import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

class PairDiscoveryTask extends LanDiscovery {

	final PairConnectionService owner;
	
	PairDiscoveryTask(PairConnectionService own, String deviceId,
			String serviceId, String expected, AtomicBoolean completed) throws UnknownHostException {
		super(deviceId, serviceId);
		owner = own;
		targetKey = expected;
		found = completed;
	}

	private final String targetKey;
	private final AtomicBoolean found;

	/**
	 * @see
	 * com.dalvolix.lan.LanDiscovery#onDeviceFound(java.lang.String,
	 *      java.lang.String, java.lang.String, int)
	 */
	@Override
	protected void onDeviceFound(String deviceId, String serviceId, String ip,
			int port) {
		String key = deviceId + "@" + serviceId;
		// Existing endpoints are updated in place, so objects already taken from the map see the
		// new address and port.
		synchronized (owner.endpoints) {
			if (owner.endpoints.containsKey(key)) {
				PairEndpoint pairingInfo = (PairEndpoint) owner.endpoints.get(key);
				pairingInfo.address = ip;
				pairingInfo.port = port;
				if (!deviceId.equals(pairingInfo.deviceId)) {
					pairingInfo.deviceId = deviceId;
				}
				if (!serviceId.equals(pairingInfo.serviceId)) {
					pairingInfo.serviceId = serviceId;
				}
			} else {
				PairEndpoint pairingInfo = new PairEndpoint();
				pairingInfo.deviceId = deviceId;
				pairingInfo.serviceId = serviceId;
				pairingInfo.address = ip;
				pairingInfo.port = port;
				owner.endpoints.put(key, pairingInfo);
			}
		}

		if (targetKey.equals(key)) {
			stopDiscovery();
		}
	}

	/**
	 * @see
	 * com.dalvolix.lan.LanDiscovery#onFindingCompleted(boolean)
	 */
	@Override
	protected void onFindingCompleted(boolean isTimeout) {
		// The flag is set before notifyAll under its lock, so a waiter that has not yet started
		// waiting still sees true and does not block.
		synchronized (found) {
			found.set(true);
			found.notifyAll();
		}
	}
}
