/*
 * Toy-button listener installed after mounting; each click queues a RomStartCallback on the
 * connection's channel.
 */
package com.dalvolix.android.lupispot.chat;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final EnableButtonRunnable owner;

    PlayClickListener(EnableButtonRunnable enableButtonRunnable) {
        owner = enableButtonRunnable;
    }

    @Override
    public void onClick(View v) {
        owner.owner.owner.device.setListener(new RomStartCallback(this));
    }
}
