/*
 * Restores the chat button to its enabled, idle image; it is posted through the fragment's handler
 * after a scripted chat run ends.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.android.ubitalkie.techdemo.R;

class ButtonResetRunnable implements Runnable {
	final ChatWorkerThread thread;
	ButtonResetRunnable(ChatWorkerThread thread) {
		this.thread = thread;
	}
	@Override
	public void run() {
		thread.listener.fragment.chatButton.setEnabled(true);
		thread.listener.fragment.chatButton.setImageResource(R.drawable.chat);
	}
}
