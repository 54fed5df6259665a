/*
 * Passed to playStream. onDone restores the device volume read in onCreateView, if one was read,
 * and then posts the UI reset to the fragment's handler.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.bridge.ProgressCallback;

class RepackDoneCallback implements ProgressCallback {
    final StartPlaybackCommand owner;
    private final DeviceMessage player;

    RepackDoneCallback(StartPlaybackCommand owner, DeviceMessage player) {
        this.owner = owner;
        this.player = player;
    }

    @Override
    public void onDone(boolean success) {
        if (owner.owner.fragment.toyVolume >= 0) player.setVolume(owner.owner.fragment.toyVolume);
        owner.owner.fragment.handler.post(new ResetPlayerUiRunnable(this));
    }
}
