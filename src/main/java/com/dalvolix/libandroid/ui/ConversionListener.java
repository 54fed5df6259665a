/*
 * Bridges decoder callbacks to the activity. Progress and completion are posted to the UI handler,
 * and cancellation goes back to the decoder as onProgress's return value.
 */
package com.dalvolix.libandroid.ui;

import com.dalvolix.libandroid.audio.Mp3DecodeListener;

class ConversionListener implements Mp3DecodeListener {

	final ConvertActivity activity;

	ConversionListener(ConvertActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onStart(int stage0, int stage1, int stage2, int stage3) {
		return true;
	}

	@Override
	public void onCompleted(boolean success) {
		activity.handler.post(new CompletionUpdater(this));
	}

	@Override
	public boolean onProgress(long current, long total, int stage,
			int numberOfStates) {

		// getAndSet lets only the first callback after the last update through; later ones are
		// dropped until ProgressUpdater clears the flag.
		if (!activity.progressPending.getAndSet(true)) {
			activity.handler.post(new ProgressUpdater(this, current, total));
		}
		return !activity.cancelRequested.get();
	}
}
