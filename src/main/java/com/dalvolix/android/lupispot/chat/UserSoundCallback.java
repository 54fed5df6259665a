/*
 * Plays "usr" sound 0, then asks the PlaybackHandler's parent for the next playlist step with
 * message 1.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class UserSoundCallback extends MessageDispatcher {
    final PlaybackHandler owner;

    UserSoundCallback(PlaybackHandler playbackHandler) {
        owner = playbackHandler;
    }

    @Override
    public void dispatchDevice(DeviceMessage dm) {
        dm.play(0, "usr", 0, true, true, 50);
        // sendMessage makes the parent the target of the message, even though it was obtained from
        // owner.
        owner.parent.sendMessage(owner.obtainMessage(1));
    }
}
