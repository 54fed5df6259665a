/*
 * Posted from the ConnectionHandler constructor: it shows the connecting dialog, keeps it on the
 * handler so onActive can dismiss it, and starts the connection.
 */
package com.dalvolix.android.lupispot.chat;

import android.app.ProgressDialog;

import com.dalvolix.android.ubitalkie.techdemo.R;

class ShowConnectingDialog implements Runnable {
    final ConnectionHandler owner;

    ShowConnectingDialog(ConnectionHandler connectionHandler) {
        owner = connectionHandler;
    }

    @Override
    public void run() {
        owner.progressDialog = ProgressDialog.show(
                owner.fragment.getActivity(),
                owner.fragment.getText(R.string.dialog_title_connecting),
                owner.fragment.getText(R.string.dialog_message_connect2));
        owner.device.connect(false);
    }
}
