/*
 * Posted by the ConnectingDevice constructor. It shows the connecting progress dialog, stored so
 * onActive can dismiss it, then starts the connection; the result arrives later through onActive.
 */
package com.dalvolix.android.lupispot.chat;

import android.app.ProgressDialog;

import com.dalvolix.android.ubitalkie.techdemo.R;

class ShowConnectingRunnable implements Runnable {
    final ConnectingDevice owner;

    ShowConnectingRunnable(ConnectingDevice connectingDevice) {
        this.owner = connectingDevice;
    }

    @Override
    public void run() {
        owner.progressDialog = ProgressDialog.show(owner.owner.getActivity(),
                owner.owner.getText(R.string.dialog_title_connecting),
                owner.owner.getText(R.string.dialog_message_connect2));
        owner.device.connect(false);
    }
}
