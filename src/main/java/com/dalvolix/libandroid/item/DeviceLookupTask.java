package com.dalvolix.libandroid.item;

import java.util.Iterator;

class DeviceLookupTask implements Runnable {
	final ManagerBinder owner;
	private final String key;

	DeviceLookupTask(ManagerBinder owner, String key) {
		this.owner = owner;
		this.key = key;
	}

	@Override
	public void run() {
		if (owner.isKnown(key))
			return;
		com.dalvolix.api.Item item = owner.createItem(key);
		synchronized (owner.items) {
			owner.items.put(key, item);
		}
		synchronized (owner.listeners) {
			Iterator itListeners = owner.listeners.iterator();
			while (itListeners.hasNext()) {
				((com.dalvolix.api.Observer)itListeners.next()).onItemAdded(item);
			}
		}
	}
}
