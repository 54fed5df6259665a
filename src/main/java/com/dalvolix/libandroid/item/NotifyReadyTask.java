/*
 * Posted by notifyReady(); calls onClosed() on each observer in list order while holding the
 * listeners lock.
 */
package com.dalvolix.libandroid.item;

import java.util.Iterator;

class NotifyReadyTask implements Runnable {
	final ManagerBinder owner;
	
	NotifyReadyTask(ManagerBinder owner) {
		this.owner = owner;	
	}
	
	@Override
	public void run() {
		synchronized (owner.listeners) {
			com.dalvolix.api.Observer listener;
			Iterator itListeners = owner.listeners.iterator();
			while (itListeners.hasNext()) {
				listener = (com.dalvolix.api.Observer)itListeners.next();
				listener.onClosed();
			}
		}
	}	
}
