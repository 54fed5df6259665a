/*
 * Shows one progress snapshot on the UI thread.
 */
package com.dalvolix.libandroid.ui;

class ProgressUpdater implements Runnable {

	final ConversionListener owner;
	private final long current;
	private final long total;

	ProgressUpdater(ConversionListener owner, long current, long total) {
		this.owner = owner;
		this.current = current;
		this.total = total;
	}

	@Override
	public void run() {
		// Percent through float division, e.g. 512 of 2048 gives 25.
		int progress = (int) ((current * 1f / total) * 100);
		owner.activity.percentageText.setText(progress + "%");
		owner.activity.progressBar.setProgress(progress);
		// Cleared last so the next progress callback may post again.
		owner.activity.progressPending.set(false);
	}
}
