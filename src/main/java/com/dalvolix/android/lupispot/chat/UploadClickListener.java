/*
 * Starts the repack-and-upload sequence on click and ignores clicks while the play toggle is
 * checked.
 */
package com.dalvolix.android.lupispot.chat;

import android.view.View;

class UploadClickListener implements View.OnClickListener {

    final MusicFragment fragment;

    UploadClickListener(MusicFragment fragm) {
        fragment = fragm;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.playToggle.isChecked()) fragment.startUpload();
    }
}
