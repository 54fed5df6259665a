/*
 * After mounting, a tap on the second toy button gives the toy session's device a dispatcher that
 * sends a fixed play request.
 */
package com.dalvolix.android.lupispot.chat;

import android.view.View;

class MountClickListener implements View.OnClickListener {
	final MountReadyRunnable runnable;
	MountClickListener(MountReadyRunnable runnable) {
		this.runnable = runnable;
	}
	
	@Override
	public void onClick(View v) {
		runnable.callback.session.device.setListener(new MountRomCallback(this));
	}
}
