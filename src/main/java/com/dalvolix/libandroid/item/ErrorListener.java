package com.dalvolix.libandroid.item;

/**
 * Hears that the work with a device ended.
 */
public interface ErrorListener {
	void onError(String key);
}
