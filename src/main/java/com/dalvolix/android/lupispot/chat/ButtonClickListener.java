/*
 * Click handler for the second toy button once that toy is connected; it installs a
 * MountSendCallback on the ConnectingDevice's channel, reached through ShowButtonRunnable and
 * ConnectedCallback.
 */
package com.dalvolix.android.lupispot.chat;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final ShowButtonRunnable owner;

    ButtonClickListener(ShowButtonRunnable showButtonRunnable) {
        this.owner = showButtonRunnable;
    }

    @Override
    public void onClick(View v) {
        owner.owner.owner.device.setListener(new MountSendCallback(this));
    }
}
