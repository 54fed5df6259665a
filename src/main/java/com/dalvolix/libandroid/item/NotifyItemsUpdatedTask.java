/*
 * Runs on the binder's handler thread and passes one list instance to each observer's
 * onItemsReplaced, in list order, under the listeners lock. An observer that changes the list
 * changes it for the observers called after it.
 */
package com.dalvolix.libandroid.item;

import java.util.Iterator;
import java.util.List;

class NotifyItemsUpdatedTask implements Runnable {
	final ManagerBinder owner;
	private final List items;
	
	NotifyItemsUpdatedTask(ManagerBinder owner, List items) {
		this.owner = owner;	
		this.items = items;
	}
	
	@Override
	public void run() {
		synchronized (owner.listeners) {
			com.dalvolix.api.Observer listener;
			Iterator itListeners = owner.listeners.iterator();
			while (itListeners.hasNext()) {
				listener = (com.dalvolix.api.Observer)itListeners.next();
				listener.onItemsReplaced(items);
			}
		}
	}	
}
