/*
 * OK-button listener for the connection error dialog built by ShowErrorRunnable; it does nothing
 * more, because the retry is wired on the toy button instead.
 */
package com.dalvolix.android.lupispot.chat;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final ShowErrorRunnable owner;

    EmptyDialogClickListener(ShowErrorRunnable showErrorRunnable) {
        owner = showErrorRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
