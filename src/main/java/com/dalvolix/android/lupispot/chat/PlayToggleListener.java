/*
 * Maps the play toggle to device commands. The first check after a reset starts playback and locks
 * select, upload and erase, later checks resume, and any uncheck pauses.
 */
package com.dalvolix.android.lupispot.chat;

import android.widget.CompoundButton;

import com.dalvolix.android.ubitalkie.techdemo.R;

import java.util.concurrent.atomic.AtomicBoolean;

class PlayToggleListener implements CompoundButton.OnCheckedChangeListener {
    final MusicFragment fragment;
    /**
     * Set from the first start until ResetPlayerUiRunnable clears it when playback ends; getAndSet
     * makes the start branch run only once per playback.
     */
    AtomicBoolean started;

    PlayToggleListener(MusicFragment fragm) {
        fragment = fragm;
        started = new AtomicBoolean(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            fragment.stateText.setText("Playing");
            fragment.playToggle.setBackgroundDrawable(
            		android.support.v4.content.ContextCompat.getDrawable(fragment.getActivity(), 
            		R.drawable.pause));
            if (!started.getAndSet(true)) {
                fragment.selectButton.setEnabled(false);
                fragment.uploadButton.setEnabled(false);
                fragment.eraseButton.setEnabled(false);
                fragment.session.setListener(new StartPlaybackCommand(this));
            } else {
                fragment.session.setListener(new ResumeCommand(this));
            }
        } else {
            // An uncheck before any start, as ResetPlayerUiRunnable causes after clearing started,
            // shows "Stopped" rather than "Paused".
            if (started.get()) fragment.stateText.setText("Paused");
            else fragment.stateText.setText("Stopped");
            fragment.playToggle.setBackgroundDrawable(android.support.v4.content.ContextCompat.getDrawable(fragment.getActivity(), R.drawable.play));
            fragment.session.setListener(new PauseCommand(this));
        }
    }
}
