package com.dalvolix.android.lupispot.chat;

class SessionReadyRunnable implements Runnable
{
	final ChatSession2 session;
	SessionReadyRunnable(ChatSession2 session) {
		this.session = session;
	}

	@Override
	public void run() {
		session.fragment.handler.post(new SessionReadyUiRunnable(this));
	}
}
