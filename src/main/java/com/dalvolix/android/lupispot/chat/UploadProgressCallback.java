/*
 * Receives upload status for the pair info MusicFragment passes in and drives the fragment's
 * progress dialog. Progress reports set a percentage, and the end of progress dismisses the
 * dialog. Going inactive or being disposed also dismisses it and then leaves the screen through
 * onBackPressed.
 */
package com.dalvolix.android.lupispot.chat;

import android.util.Log;

import com.dalvolix.libandroid.item.StatusReceiver;

class UploadProgressCallback extends StatusReceiver {
    final MusicFragment fragment;

    protected UploadProgressCallback(MusicFragment owner, Object param) {
        super(param);
        fragment = owner;
    }

    @Override
    public void onProgress(int pos, int progress) {
        if (fragment.progressDialog != null) {
            // Gives pos over progress as a whole percent, so 512 of 2048 gives 25; a total of 0
            // counts as finished.
            int percentDone = progress != 0 ? (pos * 100 / progress) : 100;
            fragment.progressDialog.setProgress(percentDone);
        }
    }

    @Override
    public void onActive(boolean active) {
        Log.i(fragment.tag, "onActive " + active);
        if (!active) {
            if (fragment.progressDialog != null) {
                fragment.progressDialog.setProgress(100);
                fragment.progressDialog.dismiss();
                fragment.progressDialog = null;
            }
            // Runs whether or not a dialog was shown.
            fragment.getActivity().onBackPressed();
        }
    }

    @Override
    public void onProgressEnd(boolean result) {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.setProgress(100);
            fragment.progressDialog.dismiss();
            fragment.progressDialog = null;
        }
    }

    @Override
    public void onDisposed() {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.setProgress(100);
            fragment.progressDialog.dismiss();
            fragment.progressDialog = null;
        }
        fragment.getActivity().onBackPressed();
    }
};
