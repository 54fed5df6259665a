package com.dalvolix.libandroid.item;

import android.content.ServiceConnection;

/**
 * Binds a connection to the manager service; the host activity does it for its fragments.
 */
public interface ServiceBinder {
	boolean bindService2(ServiceConnection connection);
	void unbindService2(ServiceConnection connection);
}
