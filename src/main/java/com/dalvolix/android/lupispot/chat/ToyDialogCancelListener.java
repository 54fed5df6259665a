/*
 * Cancel handler tied to a ScriptedToyButtonListener; its onCancel is empty, so cancelling only
 * closes the dialog.
 */
package com.dalvolix.android.lupispot.chat;

import android.content.DialogInterface;

class ToyDialogCancelListener implements DialogInterface.OnCancelListener {
    final ScriptedToyButtonListener owner;

    ToyDialogCancelListener(ScriptedToyButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
