/*
 * On a tap of the first toy button, installs a ChatSendCallback as the listener on the chat
 * session's device channel.
 */
package com.dalvolix.android.lupispot.chat;

import android.view.View;

class ChatSendClickListener implements View.OnClickListener {
    final ChatSession owner;

    ChatSendClickListener(ChatSession chatSession) {
        this.owner = chatSession;
    }

    @Override
    public void onClick(View v) {
        owner.device.setListener(new ChatSendCallback(this));
    }
}
