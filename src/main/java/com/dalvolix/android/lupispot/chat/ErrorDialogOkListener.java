/*
 * OK handler for the connection error dialog; it takes no action, so pressing OK just closes the
 * dialog and retrying is left to the toy button.
 */
package com.dalvolix.android.lupispot.chat;

import android.content.DialogInterface;

class ErrorDialogOkListener implements DialogInterface.OnClickListener {

    final ErrorDialogRunnable owner;

    ErrorDialogOkListener(ErrorDialogRunnable errorDialogRunnable) {
        this.owner = errorDialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
