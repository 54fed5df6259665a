/*
 * Runs on the UI thread after a conversion ends or is abandoned: shows a title for resultCode,
 * then sends the result and finishes.
 */
package com.dalvolix.libandroid.ui;

class TitleUpdater implements Runnable {
	final ConvertActivity owner;

	TitleUpdater(ConvertActivity converter) {
		this.owner = converter;
	}

	@Override
	public void run() {
		int resId = 0;

		switch (owner.resultCode) {
		case -3: // error
			resId = owner.useLookup ? owner.resolveResource("string.lla_mc_error") : com.dalvolix.res.R.string.lla_mc_error;
			break;
		case -2: // bad path
			resId = owner.useLookup ? owner.resolveResource("string.lla_mc_bad_path") : com.dalvolix.res.R.string.lla_mc_bad_path;
			break;
		case -1: // cancel
			resId = owner.useLookup ? owner.resolveResource("string.lla_mc_cancel") : com.dalvolix.res.R.string.lla_mc_cancel;
			break;
		// 0 and any unlisted code count as completed.
		default:
			resId = owner.useLookup ? owner.resolveResource("string.lla_mc_completed") : com.dalvolix.res.R.string.lla_mc_completed;
			break;
		}

		owner.setTitle(resId);
		// resultSent guards the broadcast, so a run after onDestroy sends nothing more.
		owner.sendResultAndFinish();
	}
}
