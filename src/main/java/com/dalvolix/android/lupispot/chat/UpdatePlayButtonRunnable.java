/*
 * Posted by PlayToggleCallback to reset the play icon and "Stopped" label; each view is
 * null-checked because onDestroyView may have cleared it.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.android.ubitalkie.techdemo.R;

class UpdatePlayButtonRunnable implements Runnable {
    final PlayToggleCallback owner;

    UpdatePlayButtonRunnable(PlayToggleCallback playToggleCallback) {
        owner = playToggleCallback;
    }

    @Override
    public void run() {
        if (owner.owner.owner.playButton != null) {
            owner.owner.owner.playButton.setImageResource(R.drawable.play);
        }
        if (owner.owner.owner.stateText != null) {
            owner.owner.owner.stateText.setText("Stopped");
        }
    }
}
