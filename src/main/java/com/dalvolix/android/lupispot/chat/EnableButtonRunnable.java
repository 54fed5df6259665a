/*
 * Runs on the fragment's handler after mounting: it shows the chat button and replaces the retry
 * listener on the toy button with one that starts playback.
 */
package com.dalvolix.android.lupispot.chat;

import android.view.View;

class EnableButtonRunnable implements Runnable {
    final MountCallback owner;

    EnableButtonRunnable(MountCallback mountCallback) {
        owner = mountCallback;
    }

    @Override
    public void run() {
        owner.owner.fragment.chatButton.setVisibility(View.VISIBLE);
        owner.owner.fragment.toy2Button
                .setOnClickListener(new PlayClickListener(this));
    }
}
