/*
 * Runs on the fragment handler after playback finishes. It queues a fresh set of sounds to both
 * sessions, then re-enables the chat button with its idle image, undoing what ChatButtonListener
 * set.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.android.ubitalkie.techdemo.R;

class ChatReadyRunnable implements Runnable {
    final ChatReadyCallback owner;

    ChatReadyRunnable(ChatReadyCallback chatReadyCallback) {
        this.owner = chatReadyCallback;
    }

    @Override
    public void run() {
        owner.owner.chatFragment.refreshSounds();
        owner.owner.chatFragment.chatButton.setEnabled(true);
        owner.owner.chatFragment.chatButton.setImageResource(R.drawable.chat);
    }
}
