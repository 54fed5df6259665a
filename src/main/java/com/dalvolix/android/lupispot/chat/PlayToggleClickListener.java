/*
 * Toggles playback. The first click of a cycle sets playing, updates the label and icon and queues
 * PlayToggleCallback; a click while playing posts PollStoppingRunnable instead.
 */
package com.dalvolix.android.lupispot.chat;

import android.view.View;

import com.dalvolix.android.ubitalkie.techdemo.R;

class PlayToggleClickListener implements View.OnClickListener {
    final DjBoxFragment owner;

    PlayToggleClickListener(DjBoxFragment djboxFragment) {
        owner = djboxFragment;
    }

    @Override
    public void onClick(View v) {
        if (owner.connection == null)
            return;
        if (!owner.playing.getAndSet(true)) {
            owner.stateText.setText("Playing");
            owner.playButton.setImageResource(R.drawable.stop);
            owner.connection.setListener(new PlayToggleCallback(this));
            return;
        }
        owner.handler.post(new PollStoppingRunnable(this));
    }
}
