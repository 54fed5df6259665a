/*
 * Posted when decoding completes: fills the progress display to 100% and hides the stop button.
 */
package com.dalvolix.libandroid.ui;

import android.view.View;

class CompletionUpdater implements Runnable {
		final ConversionListener owner;

		CompletionUpdater(ConversionListener owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			owner.activity.percentageText.setText("100%");
			owner.activity.progressBar.setProgress(100);
			owner.activity.stopButton.setVisibility(View.GONE);
		}
	}
