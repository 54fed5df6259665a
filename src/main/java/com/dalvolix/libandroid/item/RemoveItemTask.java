/*
 * Removes the item for key from the owner's map. Only if it was present does it tell the subclass
 * through onItemRemoved, and then each observer. A missing or already removed key does nothing.
 */
package com.dalvolix.libandroid.item;

import java.util.Iterator;

class RemoveItemTask implements Runnable {
	final ManagerBinder owner;
	private final String key;
	
	RemoveItemTask(ManagerBinder owner, String key) {
		this.owner = owner;
		this.key = key;
	}
	
	@Override
	public void run() {
		com.dalvolix.api.Item item = null;
		synchronized (owner.items) {
			if (owner.items.containsKey(key)) {
				item = (com.dalvolix.api.Item)owner.items.remove(key);
				// Called while the items lock is still held; observers are called later, outside
				// that lock.
				owner.onItemRemoved(item);
			}
		}
		if (item != null) {
			synchronized (owner.listeners) {
				com.dalvolix.api.Observer listener;
				Iterator itListeners = owner.listeners.iterator();
				while (itListeners.hasNext()) {
					listener = (com.dalvolix.api.Observer)itListeners.next();
					listener.onItemRemoved(item);
				}
			}
		}
	}
}
