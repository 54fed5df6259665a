/*
 * Device side of the play button: it stops current playback, then plays user file 1 or a fallback
 * "rom" sound, clears the playing flag and posts the button reset.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class PlayToggleCallback extends MessageDispatcher {
    final PlayToggleClickListener owner;

    PlayToggleCallback(PlayToggleClickListener playToggleClickListener) {
        owner = playToggleClickListener;
    }

    @Override
    public void dispatchDevice(DeviceMessage dm) {
        dm.stop();
        // A positive size for "usr" file 1 selects it; otherwise "rom" id 9000 is played.
        if (dm.getFileSize(1) > 0) {
            dm.play(1, "usr", 0, false, true, 500);
        } else {
            dm.play(9000, "rom", 1, false, true, 500);
        }
        // Clearing playing ends any PollStoppingRunnable loop at its next run and lets the next
        // click start a new cycle.
        owner.owner.playing.set(false);
        owner.owner.handler.post(new UpdatePlayButtonRunnable(this));
    }
}
