/*
 * Copies the volume slider, with its range of 0 to 10, into the fragment's volume field. It sends
 * the value to the device only for user moves, so the initial setProgress in onCreateView is not
 * sent back.
 */
package com.dalvolix.android.lupispot.chat;

import android.widget.SeekBar;

class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
    final MusicFragment fragment;

    VolumeChangeListener(MusicFragment frag) {
        fragment = frag;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fragment.volume = progress;
        if (fromUser) fragment.session.setListener(new SetVolumeCommand(this));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
