/*
 * Delivers a snapshot to each observer on the binder's handler thread, under the listeners lock.
 */
package com.dalvolix.libandroid.item;

import java.util.Iterator;

class NotifyStatusTask implements Runnable {
	final ManagerBinder owner;
	private final com.dalvolix.api.Snapshot status;
	
	NotifyStatusTask(ManagerBinder owner, com.dalvolix.api.Snapshot status) {
		this.owner = owner;	
		this.status = status;
	}

	@Override
	public void run() {
		synchronized (owner.listeners) {
			if (owner.listeners.size() > 0) {
				com.dalvolix.api.Observer listener;
				Iterator itListeners = owner.listeners.iterator();
				while (itListeners.hasNext()) {
					listener = (com.dalvolix.api.Observer)itListeners.next();
					listener.onSnapshot(status);
				}
			}
			else {
				// With no observer to receive it, the snapshot's end() is called here instead.
				status.end();
			}
		}
	}	
}
