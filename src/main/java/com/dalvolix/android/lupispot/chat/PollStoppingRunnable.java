/*
 * Keeps sending stop to the device: every 100 ms it shows "Stopping" and stops the channel's
 * current message, until PlayToggleCallback clears playing.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;

class PollStoppingRunnable implements Runnable {
    final PlayToggleClickListener owner;

    PollStoppingRunnable(PlayToggleClickListener playToggleClickListener) {
        owner = playToggleClickListener;
    }

    @Override
    public void run() {
        if (!owner.owner.playing.get()) {
            return;
        }
        // If the view is gone, only the stop is sent.
        if (owner.owner.stateText != null) {
            owner.owner.stateText.setText("Stopping");
        }
        ((DeviceMessage) owner.owner.connection.current()).stop();

        owner.owner.handler.postDelayed(this, 100L);
    }
}
