/*
 * Runnable posted after a Cancel click that takes the next Snapshot from the activity's queue and
 * shows its dialog; the listener has checked the queue is not empty.
 */
package com.dalvolix.libandroid.fragments;

import com.dalvolix.api.Snapshot;

class ShowNextNegativeDialogTask implements Runnable {

	ShowNextNegativeDialogTask(final NegativeClickListener negativeClick) {
		this.negativeClick = negativeClick;
	}

	final NegativeClickListener negativeClick;
	
	@Override
	public void run() {
		negativeClick.activity.showFoundDialog((Snapshot) negativeClick.activity.dialogQueue.remove());
	}

}
