package com.dalvolix.libandroid.item;

import java.util.Iterator;

class ListenerBroadcastTask implements Runnable {
	final ManagerBinder owner;

	ListenerBroadcastTask(ManagerBinder owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		synchronized (owner.listeners) {
			Iterator itListeners = owner.listeners.iterator();
			while (itListeners.hasNext()) {
				((com.dalvolix.api.Observer)itListeners.next()).onReset();
			}
		}
	}
}
