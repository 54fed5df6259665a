package com.dalvolix.android.lupispot;

import android.content.Context;
import android.util.Log;

import com.dalvolix.core.LogSink;

/**
 * Writes the library's log to the Android log, under the app's name and the writer's tag.
 */
class LogListener implements LogSink {
	private final String app;

	LogListener(Context context) {
		app = context.getPackageName();
	}

	@Override
	public void write(String ctx, String entry) {
		Log.d(ctx, app + ": " + entry);
	}
}
