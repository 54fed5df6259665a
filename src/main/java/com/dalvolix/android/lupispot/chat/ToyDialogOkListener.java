package com.dalvolix.android.lupispot.chat;

import android.content.DialogInterface;

class ToyDialogOkListener implements DialogInterface.OnClickListener {
    final ToyButtonListener2 owner;

    ToyDialogOkListener(ToyButtonListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
