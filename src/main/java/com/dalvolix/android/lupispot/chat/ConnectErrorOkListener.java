/*
 * Handles OK on the connection error dialog and takes no action, because the retry is wired to the
 * second toy button instead.
 */
package com.dalvolix.android.lupispot.chat;

import android.content.DialogInterface;

class ConnectErrorOkListener implements DialogInterface.OnClickListener {
	final ConnectErrorRunnable runnable;
	ConnectErrorOkListener(ConnectErrorRunnable runnable) {
		this.runnable = runnable;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
	}
}
