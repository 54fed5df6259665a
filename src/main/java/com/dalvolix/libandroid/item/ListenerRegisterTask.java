package com.dalvolix.libandroid.item;

import java.util.ArrayList;

class ListenerRegisterTask implements Runnable {
	final ManagerBinder owner;
	private final com.dalvolix.api.Observer listener;

	ListenerRegisterTask(ManagerBinder owner, com.dalvolix.api.Observer listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void run() {
		synchronized (owner.listeners) {
			if (!owner.listeners.contains(listener))
				owner.listeners.add(listener);
		}
		// the new listener gets the keys of the items there are
		ArrayList keys;
		synchronized (owner.items) {
			keys = new ArrayList(owner.items.keySet());
		}
		listener.onListChanged(keys);
	}
}
