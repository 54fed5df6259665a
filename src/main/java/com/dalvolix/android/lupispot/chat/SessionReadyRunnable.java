/*
 * Upload completion callback that reposts the ready work onto the fragment's handler, where views
 * may be changed.
 */
package com.dalvolix.android.lupispot.chat;

class SessionReadyRunnable implements Runnable
{
	final GreetingsChatSession session;
	SessionReadyRunnable(GreetingsChatSession session) {
		this.session = session;
	}

	@Override
	public void run() {
		session.fragment.handler.post(new SessionReadyUiRunnable(this));
	}
}
