/*
 * Runnable posted after an OK click that takes the next Snapshot from the activity's queue and
 * shows its dialog; the listener has checked the queue is not empty.
 */
package com.dalvolix.libandroid.fragments;

import com.dalvolix.api.Snapshot;

class ShowNextPositiveDialogTask implements Runnable {

	ShowNextPositiveDialogTask(final PositiveClickListener positiveClick) {
		this.positiveClick = positiveClick;
	}
	
	final PositiveClickListener positiveClick;
	
	@Override
	public void run() {
		positiveClick.activity.showFoundDialog((Snapshot) positiveClick.activity.dialogQueue.remove());
	}

}
