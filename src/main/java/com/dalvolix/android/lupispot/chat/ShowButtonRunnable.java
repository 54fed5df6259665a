/*
 * Runs on the fragment handler after a connection. It reveals the chat button and rebinds the
 * second toy button to ButtonClickListener, replacing its earlier click handler.
 */
package com.dalvolix.android.lupispot.chat;

import android.view.View;

class ShowButtonRunnable implements Runnable {
    final ConnectedCallback owner;

    ShowButtonRunnable(ConnectedCallback connectedCallback) {
        owner = connectedCallback;
    }

    @Override
    public void run() {
        owner.owner.owner.chatButton.setVisibility(View.VISIBLE);
        owner.owner.owner.toy2Button.setOnClickListener(new ButtonClickListener(this));
    }
}
