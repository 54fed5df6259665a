package com.dalvolix.libandroid.item;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dalvolix.api.Store;

/**
 * A connection to the manager service that hands its Store on to the subclass.
 */
public abstract class LupiServiceConnection implements ServiceConnection {
	private final ServiceBinder binder;
	private boolean bound;

	public LupiServiceConnection(ServiceBinder binder) {
		this.binder = binder;
	}

	public final boolean bind() {
		if (!bound)
			bound = binder.bindManagerService(this);
		return bound;
	}

	public final void unbind() {
		onDisconnectCleanup();
		if (bound) {
			bound = false;
			binder.unbindManagerService(this);
		}
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		onLupiConnected((Store) service);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		onDisconnectCleanup();
		onConnectionLost();
	}

	protected void onLupiConnected(Store store) {
	}

	protected void onConnectionLost() {
	}

	protected void onDisconnectCleanup() {
	}
}
