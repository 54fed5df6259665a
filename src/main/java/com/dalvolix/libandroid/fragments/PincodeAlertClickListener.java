/*
 * Clears the PincodeFragment's busy flag when the too-short alert's OK button is pressed, so the
 * next confirm is processed.
 */
package com.dalvolix.libandroid.fragments;

import android.content.DialogInterface;

class PincodeAlertClickListener implements DialogInterface.OnClickListener {

	final PincodeFragment owner;

	PincodeAlertClickListener(PincodeFragment owner) {
		super();
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.busy = false;
	}

}
