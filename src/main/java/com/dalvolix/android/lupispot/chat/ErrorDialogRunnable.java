/*
 * Shows the second toy's connection failure on the fragment handler. It hides the chat button,
 * shows a non-cancelable error dialog, and turns the second toy button into a retry control
 * through RetryClickListener.
 */
package com.dalvolix.android.lupispot.chat;

import android.app.AlertDialog;
import android.view.View;

import com.dalvolix.android.ubitalkie.techdemo.R;

class ErrorDialogRunnable implements Runnable {
    final ConnectingDevice owner;

    ErrorDialogRunnable(ConnectingDevice connectingDevice) {
        this.owner = connectingDevice;
    }

    @Override
    public void run() {
        owner.owner.chatButton.setVisibility(View.INVISIBLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.owner.getActivity());
        builder.setTitle(R.string.lla_dialog_title_error).setMessage(R.string.dialog_message_connect2error).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new ErrorDialogOkListener(this));
        builder.create().show();
        owner.owner.toy2Button.setOnClickListener(new RetryClickListener(this));
    }
}
