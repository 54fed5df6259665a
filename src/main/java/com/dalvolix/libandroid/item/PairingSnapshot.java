package com.dalvolix.libandroid.item;

import com.dalvolix.api.Item;
import com.dalvolix.api.Snapshot;

/**
 * A toy a scan found: its key, its name and the service it offers. Beginning it pairs the toy.
 */
class PairingSnapshot implements Snapshot, Item, Runnable {
	final LupiDiscoveryManager owner;
	private final String key;
	private final Object[] args;

	PairingSnapshot(LupiDiscoveryManager owner, String key, Object[] args) {
		this.owner = owner;
		this.key = key;
		this.args = args;
	}

	@Override
	public void begin() {
		owner.worker.post(this);
	}

	/** Nothing is kept of a toy that is not paired. */
	@Override
	public void end() {
	}

	@Override
	public Item getItem() {
		return this;
	}

	@Override
	public void run() {
		owner.pair(key);
	}

	@Override
	public String getName() {
		return args[0].toString();
	}

	@Override
	public void setName(String name) {
	}

	@Override
	public boolean setIcon(Object icon) {
		return false;
	}

	/** The service a LAN toy offers; a Bluetooth one names none. */
	@Override
	public String getService() {
		return key.startsWith("LUPI_LAN") ? args[1].toString() : "";
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void dispose() {
	}

	@Override
	public Object getIcon() {
		return null;
	}

	@Override
	public Object getStoredIcon() {
		return null;
	}
}
