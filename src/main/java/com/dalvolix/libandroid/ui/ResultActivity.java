/*
 * Base activity that reports a boolean outcome by broadcast, under an action read at creation, and
 * then finishes. The broadcast goes out at most once per instance, whether a subclass or onDestroy
 * triggers it.
 */
package com.dalvolix.libandroid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalvolix.core.Logger;

public abstract class ResultActivity extends Activity {

	private final String TAG = getClass().getSimpleName();
	private String resultAction;

	private boolean success = false;
	private boolean resultSent = false;

	/**
	 * Saved state wins over the intent extra, which wins over the fixed NOACTION default.
	 */
	private final String readAction(Bundle savedInstanceState) {
		String action = null;
		if (savedInstanceState != null && savedInstanceState.containsKey("ACTION")) {
			action = savedInstanceState.getString("ACTION");
		}

		if (action == null) {
			action = getIntent().getStringExtra("ACTION");
		}

		if (action == null) {
			action = "com.dalvolix.libandroid.activity.NOACTION";
		}
		return action;
	}

	public final void sendResultAndFinish() {
		if (!resultSent) {
			resultSent = true;
			Intent intent = new Intent(resultAction);
			intent.putExtra("EXTRA_RESULT", success);
			sendBroadcast(intent);
			Logger.log(TAG, "Send Broadcast " + success);
		}
		// finish() is skipped when the activity is already finishing, e.g. when called from
		// onDestroy.
		if (!isFinishing()) {
			finish();
		}
	}

	public final void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resultAction = readAction(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		sendResultAndFinish();
		super.onDestroy();
	}
}
