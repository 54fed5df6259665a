/*
 * Handles cancelling the device picker and takes no action, so no toy session exists and the next
 * tap opens the picker again.
 */
package com.dalvolix.android.lupispot.chat;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener
{
	final ToyButtonListener parent;

	DialogCancelListener(ToyButtonListener parent) {
		this.parent = parent;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
