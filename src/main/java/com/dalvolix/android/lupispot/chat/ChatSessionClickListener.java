/*
 * Handles a tap on the first toy button by giving the chat session's device a dispatcher that
 * sends a fixed play request.
 */
package com.dalvolix.android.lupispot.chat;

import android.view.View;

class ChatSessionClickListener implements View.OnClickListener {
	final GreetingsChatSession session;
	
	ChatSessionClickListener(GreetingsChatSession session) {
		this.session = session;
	}
	
	@Override
	public void onClick(View v) {
		session.device.setListener(new GreetingsRomSendCallback(this));
	}
}
