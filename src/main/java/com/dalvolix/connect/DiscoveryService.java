/*
 * Runs one LAN discovery at a time on a background thread and forwards its findings to a
 * ReadCallback. The discoverer field, guarded by this object, marks a running discovery.
 * Cancelling clears it, and so does the task itself when finding completes, which lets the next
 * discover call start.
 */
package com.dalvolix.connect;

import com.dalvolix.bridge.ReadCallback;
import com.dalvolix.bridge.ReadService;
import com.dalvolix.bridge.ServiceType;
import com.dalvolix.core.Logger;
import com.dalvolix.lan.LanDiscovery;

import java.net.UnknownHostException;

/**
 * Discovers peers on the local network and reports them to a
 * {@link ReadCallback}.
 */
public class DiscoveryService implements ReadService {

	/**
	 * The logger name to use.
	 */
	private final String logTag = getClass().getSimpleName();

	private LanDiscovery discoverer;

	/**
	 * Called by the task when it finishes; cancelDiscovery also calls it while already holding the
	 * same lock.
	 */
	final void releaseDiscoverer() {
		synchronized (this) {
			discoverer = null;
		}
	}

	/**
	 * Stops any running discovery.
	 */
	@Override
	public void stop() {
		cancelDiscovery();
	}

	@Override
	public boolean discover(final int type, final ReadCallback listener) {

		boolean result = false;

		if (listener == null) {
			Logger.log(logTag, "No DiscoveryListener");
		} else {
			result = startDiscovery(type, listener);
		}
		return result;
	}

	/**
	 * Cancel the current discovery.
	 */
	@Override
	public void cancelDiscovery() {
		synchronized (this) {
			if (discoverer != null) {
				discoverer.stopDiscovery();
			}
			releaseDiscoverer();
		}
	}

	protected final boolean startDiscovery(int type,
			ReadCallback listener) {

		boolean result = false;

		// Filter params
		int typeFilter = type;
		// Accepts type 0 or any type with bit 8 set. A second request while one runs gets
		// onFinished(2) and false; an unsupported type gets onFinished(0).
		if (((type == 0) || ((typeFilter & 8) != 0))) {
			synchronized (this) {
				if (discoverer != null) {
					listener.onFinished(2);
				} else {
					try {
						discoverer = new LanDiscoveryTask(this, listener);
					} catch (UnknownHostException e) {
						Logger.logException(logTag, e);
						// Task creation failed, so no thread starts and the listener is not
						// called.
						return result;
					}
					new Thread(discoverer).start();
					result = true;
				}
			}
		} else {
			Logger.log(logTag,
					"Not support this type in Lan discovery service:" + typeFilter);
			listener.onFinished(0);
		}
		return result;
	}

	@Override
	public final ServiceType getType() {
		return ServiceType.DISCOVERY_SERVICE;
	}
}
