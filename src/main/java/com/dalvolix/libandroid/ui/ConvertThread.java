/*
 * Runs the decode off the UI thread, then records the outcome on the activity before posting the
 * title update.
 */
package com.dalvolix.libandroid.ui;

import android.app.Activity;

import com.dalvolix.core.Logger;
import com.dalvolix.libandroid.audio.Mp3Decoder;

class ConvertThread extends Thread {
		private final Mp3Decoder converter;
		private final String path;
		final ConvertActivity activity;

		ConvertThread(ConvertActivity activity, Mp3Decoder converter, String path) {
			this.activity = activity;
			this.converter = converter;
			this.path = path;
		}

		@Override
		public void run() {
			Logger.log(activity.TAG, "output file: " + activity.outputFile);
			Logger.log(activity.TAG, "duration=" + activity.duration);
			Logger.log(activity.TAG, "convert begin");
			long ts0 = System.currentTimeMillis();
			// A false return marks the run failed (-3); success also sets RESULT_OK and the
			// success flag that the result broadcast carries.
			if (!converter.decode(path, activity.outputFile.getAbsolutePath(), activity.duration)) {
				Logger.log(activity.TAG, "*****************");
				activity.resultCode = -3;
				activity.postFinish();
			} else {
				long ts1 = System.currentTimeMillis();
				// Elapsed seconds, e.g. 2500 ms logs 2.5.
				Logger.log(activity.TAG, "convert end " + (ts1 - ts0) / 1000.0);
				Logger.log(activity.TAG, "End");
				activity.setResult(Activity.RESULT_OK);
				activity.setSuccess(true);
				activity.resultCode = 0;
				activity.postFinish();
			}
		}
	}
