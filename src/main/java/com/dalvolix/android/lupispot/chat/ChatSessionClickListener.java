package com.dalvolix.android.lupispot.chat;

import android.view.View;

class ChatSessionClickListener implements View.OnClickListener {
	final ChatSession2 session;
	
	ChatSessionClickListener(ChatSession2 session) {
		this.session = session;
	}
	
	@Override
	public void onClick(View v) {
		session.device.setListener(new RomSendCallback2(this));
	}
}
