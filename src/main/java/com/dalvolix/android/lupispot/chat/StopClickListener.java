/*
 * Shows "Stopping" and sends a stream stop, without touching the play toggle or the locked
 * buttons.
 */
package com.dalvolix.android.lupispot.chat;

import android.view.View;

class StopClickListener implements View.OnClickListener {
    final MusicFragment fragment;

    StopClickListener(MusicFragment fragm) {
        fragment = fragm;
    }

    @Override
    public void onClick(View v) {
        fragment.stateText.setText("Stopping");
        fragment.session.setListener(new StopPlaybackCommand(this));
    }
}
