/*
 * OK handler tied to a ScriptedToyButtonListener; its onClick is empty, so pressing OK only closes
 * the dialog.
 */
package com.dalvolix.android.lupispot.chat;

import android.content.DialogInterface;

class ToyDialogOkListener implements DialogInterface.OnClickListener {
    final ScriptedToyButtonListener owner;

    ToyDialogOkListener(ScriptedToyButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
