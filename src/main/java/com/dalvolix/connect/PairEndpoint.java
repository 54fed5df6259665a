package com.dalvolix.connect;

/**
 * Caches connection related information reported by peers.
 * 
 */
class PairEndpoint  {

	/**
	 * Pairing user's deviceId
	 */
	String deviceId;

	/**
	 * Pairing user's service id
	 */
	String serviceId;

	/**
	 * Pairing user's inet address
	 */
	String address;

	/**
	 * Pairing user's port
	 */
	int port;
}
