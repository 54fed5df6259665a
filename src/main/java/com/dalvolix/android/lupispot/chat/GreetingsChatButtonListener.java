/*
 * Starts chat playback only when both sessions exist and neither is playing, then disables the
 * button and swaps its image; SessionReadyUiRunnable restores both.
 */
package com.dalvolix.android.lupispot.chat;

import android.view.View;

import com.dalvolix.android.ubitalkie.techdemo.R;

class GreetingsChatButtonListener implements View.OnClickListener {
	final GreetingsChatFragment fragment;
	
	GreetingsChatButtonListener(GreetingsChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {
		if (fragment.chatSession == null || fragment.toySession == null)
			return;

		// A tap while either side is still playing is ignored.
		if (!fragment.chatSession.isPlaying() && !fragment.toySession.isPlaying()) {
			fragment.chatButton.setEnabled(false);
			fragment.chatButton.setImageResource(R.drawable.list_chating);
			fragment.chatSession.startPlayback();
		}
    }
}
