/*
 * Holds one peer reported by LAN discovery, with the service that found it.
 */
package com.dalvolix.connect;

class DiscoveredDevice {
	final DiscoveryService owner;
	
	DiscoveredDevice(DiscoveryService owner) {
		this.owner = owner;
	}
	
	String deviceId;
	String serviceId;
	String address;
	int port;
}
