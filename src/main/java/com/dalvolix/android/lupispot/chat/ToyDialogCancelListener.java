package com.dalvolix.android.lupispot.chat;

import android.content.DialogInterface;

class ToyDialogCancelListener implements DialogInterface.OnCancelListener {
    final ToyButtonListener2 owner;

    ToyDialogCancelListener(ToyButtonListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
