/*
 * Runs playPhrases off the UI thread, then clears the chatting flag and posts the button reset.
 */
package com.dalvolix.android.lupispot.chat;

class ChatWorkerThread extends Thread {
	final ScriptedChatButtonListener listener;
	ChatWorkerThread(ScriptedChatButtonListener l) {
		listener = l;
	}
	@Override
	public void run() {
		listener.fragment.playPhrases();
		listener.fragment.chatting = false;
		listener.fragment.handler.post(new ButtonResetRunnable(this));
	}
}
