/*
 * Runs when the upload progress dialog is cancelled and asks for confirmation. OK cancels the
 * upload through ConfirmStopListener, and Cancel shows the same progress dialog again through
 * CancelStopListener.
 */
package com.dalvolix.android.lupispot.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalvolix.android.ubitalkie.techdemo.R;

class UploadCancelListener implements DialogInterface.OnCancelListener {
    final ShowProgressRunnable owner;

    UploadCancelListener(ShowProgressRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface progress) {

        // create confirm dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.owner.fragment.getActivity());
        // The cancel has already dismissed the progress dialog, so only the Cancel button's
        // handler brings it back.
        builder.setMessage(R.string.dialog_message_stop_uploading).setTitle(R.string.lla_dialog_title_alert);

        // set up confirm buttons
        builder.setPositiveButton(android.R.string.ok, new ConfirmStopListener(this));
        builder.setNegativeButton(android.R.string.cancel, new CancelStopListener(this));

        // instantiate dialog

        AlertDialog dialog = builder.create();

        // show dialog

        dialog.show();
    }
}
