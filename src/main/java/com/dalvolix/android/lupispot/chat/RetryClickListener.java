/*
 * Retry handler placed on the second toy button after a failed connection. It shows the connecting
 * progress dialog, stored on ConnectingDevice so onActive can dismiss it, and asks the channel to
 * connect again.
 */
package com.dalvolix.android.lupispot.chat;

import android.app.ProgressDialog;
import android.view.View;

import com.dalvolix.android.ubitalkie.techdemo.R;

class RetryClickListener implements View.OnClickListener {

    final ErrorDialogRunnable owner;

    RetryClickListener(ErrorDialogRunnable errorDialogRunnable) {
        this.owner = errorDialogRunnable;
    }

    @Override
    public void onClick(View v) {
        owner.owner.progressDialog = ProgressDialog.show(owner.owner.owner.getActivity(),
                owner.owner.owner.getText(R.string.dialog_title_connecting),
                owner.owner.owner.getText(R.string.dialog_message_connect2));
        owner.owner.device.connect(false);
    }
}
