/*
 * Shows the failure state after a connect attempt fails. It hides the chat button, shows an error
 * dialog that cannot be cancelled, and turns the second toy button into a retry button.
 */
package com.dalvolix.android.lupispot.chat;

import android.app.AlertDialog;
import android.view.View;

import com.dalvolix.android.ubitalkie.techdemo.R;

class ConnectErrorRunnable implements Runnable {
	final ToySession session;
	
	ConnectErrorRunnable(ToySession session) {
		this.session = session;
	}
	
	@Override
	public void run() {
		session.fragment.chatButton.setVisibility(View.INVISIBLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(session.fragment.getActivity());
        builder.setTitle(R.string.lla_dialog_title_error)
        		.setMessage(R.string.dialog_message_connect2error)
        		.setCancelable(false)
        		.setPositiveButton(android.R.string.ok, new ConnectErrorOkListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
        
        // This replaces the button's earlier listener, so the next tap reconnects the device of
        // this existing session instead of opening the device picker.
        session.fragment.toy2Button.setOnClickListener(new ConnectRetryListener(this));
	}
}
