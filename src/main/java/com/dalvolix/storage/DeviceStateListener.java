package com.dalvolix.storage;

/**
 * Interface for objects that handle device status.
 * 
 */
public interface DeviceStateListener {
	/**
	 * A device has been connected.
	 */
	void onConnected(final DeviceSession session);

	/**
	 * A device has been disconnected.
	 */
	void onDisconnected(final DeviceSession session);

	/**
	 * An error occurred on the device.
	 */
	void onError(final DeviceSession session);
}
