package com.dalvolix.libandroid.item;

/**
 * Hears the PIN screens: a PIN given for a device, a PIN that passed or failed.
 */
public interface EventListener {
	void onEvent(String key, String pin);
	void onConnected(String key);
	void onDisconnected(String key);
}
