package com.dalvolix.android.lupispot.chat;

import android.view.View;

import com.dalvolix.android.ubitalkie.techdemo.R;

class ChatButtonListener3 implements View.OnClickListener {
	final ChatFragment3 fragment;
	ChatButtonListener3(ChatFragment3 frag) {
		fragment = frag;
	}
	@Override
	public void onClick(View view) {
		if (!fragment.chatting) {
			fragment.chatting = true;
			fragment.chatButton.setImageResource(R.drawable.list_chating);
			(new ChatWorkerThread(this)).start();
		} else {
			fragment.chatButton.setEnabled(false);
			fragment.chatting = false;
			fragment.toySession.onUnauthorized();
			fragment.chatSession.onUnauthorized();

			if (fragment.player != null) {
				fragment.player.stop();
			}

		}
	}
}
