/*
 * Shows the failed-connection state after onActive reports no connection. The chat button is
 * hidden and a non-cancelable error dialog appears. The toy button is rewired to retry the
 * connection through AlphabetRetryClickListener.
 */
package com.dalvolix.android.lupispot.chat;

import android.app.AlertDialog;
import android.view.View;

import com.dalvolix.android.ubitalkie.techdemo.R;

class ShowErrorRunnable implements Runnable {
    final ConnectionHandler owner;

    ShowErrorRunnable(ConnectionHandler connectionHandler) {
        owner = connectionHandler;
    }

    @Override
    public void run() {
        owner.fragment.chatButton.setVisibility(View.INVISIBLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                owner.fragment.getActivity());
        // Because the dialog is not cancelable, only OK closes it, and that button's listener does
        // nothing further.
        builder.setTitle(R.string.lla_dialog_title_error)
                .setMessage(R.string.dialog_message_connect2error)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new EmptyDialogClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
        // After this, a toy-button click retries instead of playing; EnableButtonRunnable puts the
        // play listener back after a later successful mount.
        owner.fragment.toy2Button
                .setOnClickListener(new AlphabetRetryClickListener(this));
    }
}
