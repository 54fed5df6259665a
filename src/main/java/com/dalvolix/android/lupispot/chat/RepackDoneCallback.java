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
        if (owner.owner.fragment.playPosition >= 0) player.startTimer(owner.owner.fragment.playPosition);
        owner.owner.fragment.handler.post(new ResetPlayerUiRunnable(this));
    }
}
