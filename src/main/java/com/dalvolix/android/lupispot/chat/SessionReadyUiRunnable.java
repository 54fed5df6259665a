/*
 * Queues a new random phrase for both sessions and restores the chat button that
 * GreetingsChatButtonListener disabled when playback started.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.android.ubitalkie.techdemo.R;

class SessionReadyUiRunnable implements Runnable
{
	final SessionReadyRunnable parent;
	SessionReadyUiRunnable(SessionReadyRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.session.fragment.playRandomPhrase();
		
		parent.session.fragment.chatButton.setEnabled(true);
		parent.session.fragment.chatButton.setImageResource(R.drawable.chat);
	}
}
