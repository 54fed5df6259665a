/*
 * Runs when the first toy's playback worker finishes, and passes the UI update to the fragment's
 * handler as a ChatReadyRunnable.
 */
package com.dalvolix.android.lupispot.chat;

class ChatReadyCallback implements Runnable {

    final ChatSession owner;

    ChatReadyCallback(ChatSession chatSession) {
        this.owner = chatSession;
    }

    @Override
    public void run() {
        owner.chatFragment.handler.post(new ChatReadyRunnable(this));
    }
}
