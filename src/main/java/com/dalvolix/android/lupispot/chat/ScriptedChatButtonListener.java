/*
 * Toggles the scripted chat. A click while idle starts a worker thread that plays the phrases, and
 * a click while chatting stops playback.
 */
package com.dalvolix.android.lupispot.chat;

import android.view.View;

import com.dalvolix.android.ubitalkie.techdemo.R;

class ScriptedChatButtonListener implements View.OnClickListener {
	final ScriptedChatFragment fragment;
	ScriptedChatButtonListener(ScriptedChatFragment frag) {
		fragment = frag;
	}
	@Override
	public void onClick(View view) {
		if (!fragment.chatting) {
			fragment.chatting = true;
			fragment.chatButton.setImageResource(R.drawable.list_chating);
			(new ChatWorkerThread(this)).start();
		} else {
			// The button stays disabled until ButtonResetRunnable re-enables it after the worker
			// exits. Clearing chatting also ends the phrase loop at its next check.
			fragment.chatButton.setEnabled(false);
			fragment.chatting = false;
			fragment.toySession.stopPlaying();
			fragment.chatSession.stopPlaying();

			if (fragment.player != null) {
				fragment.player.stop();
			}

		}
	}
}
