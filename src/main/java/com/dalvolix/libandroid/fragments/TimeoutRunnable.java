/*
 * Fires after the fragment's timeout and finishes it with result 1, reporting a disconnect unless
 * it has already finished.
 */
package com.dalvolix.libandroid.fragments;

class TimeoutRunnable implements Runnable {

	final TimedFragmentBase owner;

	TimeoutRunnable(TimedFragmentBase owner) {
		super();
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public void run() {
		this.owner.finishWith(1);
	}

}
