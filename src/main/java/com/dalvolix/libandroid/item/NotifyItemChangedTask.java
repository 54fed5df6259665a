/*
 * Runs on the binder's handler thread and calls onItemChanged(item) on each observer in list
 * order. It holds the listeners lock so the list cannot change during the loop.
 */
package com.dalvolix.libandroid.item;

import java.util.Iterator;

class NotifyItemChangedTask implements Runnable {
	final ManagerBinder owner;
	private final com.dalvolix.api.Item item;
	
	NotifyItemChangedTask(ManagerBinder owner, com.dalvolix.api.Item item) {
		this.owner = owner;
		this.item = item;
	}
	
	@Override
	public void run() {
		synchronized (owner.listeners) {
			com.dalvolix.api.Observer listener;
			Iterator itListeners = owner.listeners.iterator();
			while (itListeners.hasNext()) {
				listener = (com.dalvolix.api.Observer)itListeners.next();
				listener.onItemChanged(item);
			}
		}
	}	
}
