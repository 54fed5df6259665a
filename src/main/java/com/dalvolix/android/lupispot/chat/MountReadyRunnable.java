/*
 * Runs on the fragment's handler after mounting. It shows the chat button and makes later taps on
 * the second toy button send a play request.
 */
package com.dalvolix.android.lupispot.chat;

import android.view.View;

class MountReadyRunnable implements Runnable {
	final MountInfoCallback callback;
	MountReadyRunnable(MountInfoCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.session.fragment.chatButton.setVisibility(View.VISIBLE);
		callback.session.fragment.toy2Button.setOnClickListener(new MountClickListener(this));
	}
	
}
