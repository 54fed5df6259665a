/*
 * Posted by PairActivity.exit so that finishing, the exit hook and unbinding run in that order
 * after the current callback.
 */
package com.dalvolix.libandroid.fragments;

class FinishTask implements Runnable {

	FinishTask(final PairActivity activity) {
		this.activity = activity;
	}

	final PairActivity activity;

	@Override
	public void run() {
		activity.finish();
		activity.onExitHook();
		activity.unbindManager();
	}

}
