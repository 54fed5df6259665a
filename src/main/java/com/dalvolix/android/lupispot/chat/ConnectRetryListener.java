/*
 * Retries a failed connect. It shows a progress dialog and stores it on the session so that
 * ToySession.onActive can dismiss it, then asks the device to connect again.
 */
package com.dalvolix.android.lupispot.chat;

import android.app.ProgressDialog;
import android.view.View;

import com.dalvolix.android.ubitalkie.techdemo.R;

class ConnectRetryListener implements View.OnClickListener {
	final ConnectErrorRunnable runnable;
	ConnectRetryListener(ConnectErrorRunnable runnable) {
		this.runnable = runnable;
	}
	
	@Override
	public void onClick(View v) {
		runnable.session.progressDialog = ProgressDialog.show(runnable.session.fragment.getActivity(), 
				runnable.session.fragment.getText(R.string.dialog_title_connecting), 
				runnable.session.fragment.getText(R.string.dialog_message_connect2));
		runnable.session.device.connect(false);
	}
}
