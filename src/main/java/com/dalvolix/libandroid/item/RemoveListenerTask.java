/*
 * Unregisters an observer on the handler thread. An unknown observer is ignored, and if it was
 * added twice only its first entry is removed.
 */
package com.dalvolix.libandroid.item;

class RemoveListenerTask implements Runnable {
	final ManagerBinder owner;
	private final com.dalvolix.api.Observer listener;

	RemoveListenerTask(ManagerBinder owner, com.dalvolix.api.Observer listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void run() {
		synchronized (owner.listeners) {
			if (owner.listeners.contains(listener))
				owner.listeners.remove(listener);
		}
	}
}
