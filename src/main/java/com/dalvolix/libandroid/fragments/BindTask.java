/*
 * Runnable that PairActivity.onCreate posts to make the activity bind its service connection.
 */
package com.dalvolix.libandroid.fragments;

class BindTask implements Runnable {
	
	BindTask(final PairActivity activity) {
		this.activity = activity;
	}

	final PairActivity activity;
	
	@Override
	public void run() {
		activity.bindManager();
	}

}
