/*
 * Builds the upload progress dialog on the fragment's handler after RepackCommand starts the
 * upload. It stores the dialog in the fragment, where UploadProgressCallback updates and dismisses
 * it.
 */
package com.dalvolix.android.lupispot.chat;

import android.app.ProgressDialog;

import com.dalvolix.android.ubitalkie.techdemo.R;

class ShowProgressRunnable implements Runnable {
    final RepackCommand owner;

    ShowProgressRunnable(RepackCommand owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.progressDialog = new ProgressDialog(owner.fragment.getActivity());
        owner.fragment.progressDialog.setCancelable(true);
        owner.fragment.progressDialog.setMessage(owner.fragment.getText(R.string.dialog_message_uploading));
        owner.fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        owner.fragment.progressDialog.setProgress(0);
        // The range of 0 to 100 matches the percentage UploadProgressCallback computes.
        owner.fragment.progressDialog.setMax(100);
        owner.fragment.progressDialog.show();
        owner.fragment.progressDialog.setCanceledOnTouchOutside(false);
        // A back-key cancel dismisses the dialog and opens the stop-upload confirmation; touches
        // outside the dialog are ignored.
        owner.fragment.progressDialog.setOnCancelListener(new UploadCancelListener(this));
    }
}
