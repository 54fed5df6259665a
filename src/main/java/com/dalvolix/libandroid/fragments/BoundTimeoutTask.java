/*
 * Delayed Runnable that feeds a BOUND event into PairActivity's state machine, unless the activity
 * is already finishing.
 */
package com.dalvolix.libandroid.fragments;

class BoundTimeoutTask implements Runnable {

	BoundTimeoutTask(final PairActivity activity) {
		this.activity = activity;
	}

	final PairActivity activity;
	
	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.handleEvent(PairEvent.BOUND);
		}
	}

}
