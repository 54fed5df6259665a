/*
 * Handles the Cancel button of the stop-upload confirmation by showing the fragment's progress
 * dialog again, so the upload view returns.
 */
package com.dalvolix.android.lupispot.chat;

import android.content.DialogInterface;

class CancelStopListener implements DialogInterface.OnClickListener {
    final UploadCancelListener owner;

    CancelStopListener(UploadCancelListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.owner.fragment.progressDialog.show();
    }
}
