/*
 * Retries a failed connection from the toy button by showing the connecting dialog again and
 * calling connect, as ShowConnectingDialog does the first time.
 */
package com.dalvolix.android.lupispot.chat;

import android.app.ProgressDialog;
import android.view.View;

import com.dalvolix.android.ubitalkie.techdemo.R;

class AlphabetRetryClickListener implements View.OnClickListener {
    final ShowErrorRunnable owner;

    AlphabetRetryClickListener(ShowErrorRunnable showErrorRunnable) {
        owner = showErrorRunnable;
    }

    @Override
    public void onClick(View v) {
        // Stored on the ConnectionHandler so that onActive can dismiss it when the connection
        // result comes in.
        owner.owner.progressDialog = ProgressDialog.show(
                owner.owner.fragment.getActivity(),
                owner.owner.fragment.getText(R.string.dialog_title_connecting),
                owner.owner.fragment.getText(R.string.dialog_message_connect2));
        owner.owner.device.connect(false);
    }
}
