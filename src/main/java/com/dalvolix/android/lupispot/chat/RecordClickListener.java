/*
 * Sends a talk-mode toggle on each click and does nothing when the fragment has no channel.
 */
package com.dalvolix.android.lupispot.chat;

import android.view.View;

class RecordClickListener implements View.OnClickListener {
    /**
     * Flipped by ToggleRecordingCommand, not here; it starts false, so the first click starts talk
     * mode.
     */
    boolean recording;
    final MicrophoneFragment topLevel;

    RecordClickListener(MicrophoneFragment topLevel) {
        this.topLevel = topLevel;
    }

    @Override
    public void onClick(View view) {
        if (topLevel.session == null)
            return;
        topLevel.session.setListener(new ToggleRecordingCommand(this));
    }
}
