/*
 * Cancel handler for the device choice dialog; it does nothing, so toyTwoSession stays null and
 * the second toy button can reopen the dialog.
 */
package com.dalvolix.android.lupispot.chat;

import android.content.DialogInterface;

class DevicePickCancelListener implements DialogInterface.OnCancelListener {
    final DevicePickerListener owner;

    DevicePickCancelListener(DevicePickerListener devicePickerListener) {
        this.owner = devicePickerListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
