/*
 * Starts a chat when the chat button is tapped, but only when both toy sessions exist and neither
 * is playing.
 */
package com.dalvolix.android.lupispot.chat;

import android.view.View;

import com.dalvolix.android.ubitalkie.techdemo.R;

class ChatButtonListener implements View.OnClickListener {
    final ChatFragment owner;

    ChatButtonListener(ChatFragment chatFragment) {
        this.owner = chatFragment;
    }

    @Override
    public void onClick(View v) {
        if (null != owner.chatSession && null != owner.toyTwoSession) {
            if (!owner.chatSession.isPlaying() && !owner.toyTwoSession.isPlaying()) {
                // The button stays disabled with the chatting image until ChatReadyRunnable
                // re-enables it and restores the idle image.
                owner.chatButton.setEnabled(false);
                owner.chatButton.setImageResource(R.drawable.list_chating);
                owner.chatSession.startChat();
            }
        }
    }
}
