/*
 * OK handler for the no-device dialog; it does nothing beyond closing the dialog, so the next tap
 * on the second toy button checks again.
 */
package com.dalvolix.android.lupispot.chat;

import android.content.DialogInterface;

class NoDeviceOkListener implements DialogInterface.OnClickListener {
    final DevicePickerListener owner;

    NoDeviceOkListener(DevicePickerListener devicePickerListener) {
        this.owner = devicePickerListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
