/*
 * Stop-button handler that only raises the activity's cancel flag; the decoder learns of it at its
 * next progress callback.
 */
package com.dalvolix.libandroid.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final ConvertActivity activity;

	CancelClickListener(ConvertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cancelRequested.set(true);
	}
}
