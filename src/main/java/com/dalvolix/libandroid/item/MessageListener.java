package com.dalvolix.libandroid.item;

/**
 * Hears that a device screen is done.
 */
public interface MessageListener {
	void onMessage(String key);
}
