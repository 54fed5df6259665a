/*
 * Cancel-button handler for the found-device dialog: ends the pairing snapshot, then clears the
 * activity's dialog flag or posts the next queued dialog.
 */
package com.dalvolix.libandroid.fragments;

import android.content.DialogInterface;

import com.dalvolix.api.Snapshot;

class NegativeClickListener implements DialogInterface.OnClickListener {

	NegativeClickListener(final PairActivity activity, final Snapshot pairing) {
		this.activity = activity;
		this.pairing = pairing;
	}

	final PairActivity activity;
	private final Snapshot pairing;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		pairing.end();
		// With an empty queue the flag is cleared, so the next queueDialog call shows its dialog
		// at once; otherwise dialogShowing stays true.
		if (activity.dialogQueue.size() == 0) {
			activity.dialogShowing = false;
		} else {
			activity.handler.post(new ShowNextNegativeDialogTask(this));
		}
	}

}
