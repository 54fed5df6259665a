/*
 * Handles the confirm button by sending the edited name and icon to the device, then queuing the
 * finish notice to run later.
 */
package com.dalvolix.libandroid.fragments;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

	final DeviceEditorFragment owner;

	ConfirmClickListener(DeviceEditorFragment owner) {
		super();
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		this.owner.applyChanges();
		this.owner.finishLater();
	}

}
