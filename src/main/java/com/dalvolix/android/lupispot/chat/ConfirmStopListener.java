/*
 * Handles the OK button of the stop-upload confirmation by handing the session a
 * StopUploadCommand, which cancels the running device upload.
 */
package com.dalvolix.android.lupispot.chat;

import android.content.DialogInterface;

class ConfirmStopListener implements DialogInterface.OnClickListener {
    final UploadCancelListener owner;

    ConfirmStopListener(UploadCancelListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface confirm, int arg1) {
        owner.owner.owner.fragment.session.setListener(new StopUploadCommand(this));
    }
}
