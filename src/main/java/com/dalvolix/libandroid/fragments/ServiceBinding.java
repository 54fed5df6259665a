/*
 * Connection callbacks that attach PairActivity to the store: on connect they fill
 * activity.service, register a PairStateListener and schedule the BOUND check; on disconnect they
 * remove that listener and clear the reference. A lost connection shows a toast and exits the
 * activity.
 */
package com.dalvolix.libandroid.fragments;

import android.widget.Toast;

import com.dalvolix.api.Store;
import com.dalvolix.libandroid.item.LupiServiceConnection;
import com.dalvolix.libandroid.item.ServiceBinder;

class ServiceBinding extends LupiServiceConnection {

	ServiceBinding(final PairActivity activity, final ServiceBinder binder) {
		super(binder);
		this.activity = activity;
	}
	
	private PairStateListener listener;
	final PairActivity activity;
		
	@Override
	protected void onDisconnectCleanup() {
		// Removes the listener only if both exist; both fields are cleared either way, so later
		// code sees no store.
		if ((activity.service != null) && (listener != null)) {
			activity.service.removeObserver(listener);
		}
		listener = null;
		activity.service = null;
	}

	@Override
	protected void onLupiConnected(Store service) {
		activity.service = service;
		listener = new PairStateListener(activity);
		activity.service.addObserver(listener);
		activity.checkBound();
	}

	@Override
	protected void onConnectionLost() {
		Toast.makeText(activity, "Service failed.", Toast.LENGTH_LONG).show();
		activity.exit();
	}
	
}
