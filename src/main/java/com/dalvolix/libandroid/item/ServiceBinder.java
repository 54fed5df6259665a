package com.dalvolix.libandroid.item;

import android.content.ServiceConnection;

/**
 * Binds a connection to the manager service; the host activity does it for its fragments.
 */
public interface ServiceBinder {
	boolean bindManagerService(ServiceConnection connection);
	void unbindManagerService(ServiceConnection connection);
}
