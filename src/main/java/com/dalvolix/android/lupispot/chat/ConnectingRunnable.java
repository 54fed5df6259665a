/*
 * Makes the first connect attempt for a toy session and is posted from that session's constructor.
 * The progress dialog is kept on the session so onActive can dismiss it, and then connect is
 * called.
 */
package com.dalvolix.android.lupispot.chat;

import android.app.ProgressDialog;

import com.dalvolix.android.ubitalkie.techdemo.R;

class ConnectingRunnable implements Runnable
{
	final ToySession session;
	ConnectingRunnable(ToySession session) {
		this.session = session;
	}
	
	@Override
	public void run() {
		// progress indicator
		session.progressDialog = ProgressDialog.show(
				session.fragment.getActivity(), 
				session.fragment.getText(R.string.dialog_title_connecting), 
				session.fragment.getText(R.string.dialog_message_connect2));
		session.device.connect(false);
	}
}
