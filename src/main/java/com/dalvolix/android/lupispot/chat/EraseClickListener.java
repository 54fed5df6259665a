/*
 * Erases device content with argument 1, the same value used for capacity and upload, and ignores
 * clicks while the play toggle is checked.
 */
package com.dalvolix.android.lupispot.chat;

import android.view.View;

import com.dalvolix.api.DeviceMessage;

class EraseClickListener implements View.OnClickListener {
    final MusicFragment fragment;

    EraseClickListener(MusicFragment fragm) {
        fragment = fragm;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.playToggle.isChecked()) ((DeviceMessage) fragment.session.current()).erase(1);
    }
}
