package com.dalvolix.libandroid.item;

/**
 * Hears which device of the list was chosen to connect or to edit.
 */
public interface DeviceListener {
	void onDeviceSelected(String key);
	void onEditRequested(String key);
}
