/*
 * Handles OK on the no-devices error dialog and takes no action, so the next tap on the second toy
 * button searches again.
 */
package com.dalvolix.android.lupispot.chat;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener
{
	final ToyButtonListener parent;

	DialogOkListener(ToyButtonListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
