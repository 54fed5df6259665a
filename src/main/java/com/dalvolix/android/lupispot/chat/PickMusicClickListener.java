/*
 * Opens the music chooser on click; as with upload and erase, clicks are ignored while the play
 * toggle is checked.
 */
package com.dalvolix.android.lupispot.chat;

import android.view.View;

class PickMusicClickListener implements View.OnClickListener {
    final MusicFragment fragment;

    PickMusicClickListener(MusicFragment fragm) {
        fragment = fragm;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.playToggle.isChecked()) fragment.chooseMusic();
    }
}
