/*
 * Restores the player UI after playback. It clears started first, so that unchecking the toggle
 * below is handled as "Stopped" and the next check starts a fresh playback.
 */
package com.dalvolix.android.lupispot.chat;

class ResetPlayerUiRunnable implements Runnable {
    final RepackDoneCallback owner;

    ResetPlayerUiRunnable(RepackDoneCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.owner.started.set(false);
        // The fragment nulls these views in onDestroyView; if any of them is gone, only the
        // started flag is reset.
        if (owner.owner.owner.fragment.selectButton != null &&
            owner.owner.owner.fragment.uploadButton != null &&
            owner.owner.owner.fragment.eraseButton != null &&
            owner.owner.owner.fragment.playToggle != null &&
            owner.owner.owner.fragment.stateText != null) {
            owner.owner.owner.fragment.selectButton.setEnabled(true);
            owner.owner.owner.fragment.uploadButton.setEnabled(true);
            owner.owner.owner.fragment.eraseButton.setEnabled(true);
            if (owner.owner.owner.fragment.playToggle.isChecked()) owner.owner.owner.fragment.playToggle.setChecked(false);
            else owner.owner.owner.fragment.stateText.setText("Stopped");
        }
    }
}
