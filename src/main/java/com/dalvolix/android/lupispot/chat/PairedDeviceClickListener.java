/*
 * On a tap of the first toy button in the scripted fragment, installs a RomSendCallback as the
 * listener on that toy's channel.
 */
package com.dalvolix.android.lupispot.chat;

import android.view.View;

class PairedDeviceClickListener implements View.OnClickListener {
    final PairedDeviceHolder owner;

    PairedDeviceClickListener(PairedDeviceHolder pairedDeviceHolder) {
        this.owner = pairedDeviceHolder;
    }

    @Override
    public void onClick(View v) {
        owner.device.setListener(new RomSendCallback(this));
    }
}
