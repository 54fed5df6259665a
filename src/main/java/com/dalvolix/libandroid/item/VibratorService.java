package com.dalvolix.libandroid.item;

import android.content.Context;
import android.os.Vibrator;

import com.dalvolix.bridge.ArrayService;
import com.dalvolix.bridge.ServiceType;

/**
 * The phone's vibrator for the toy: a pattern of on and off times, repeated from an index.
 */
class VibratorService implements ArrayService {
	private final Vibrator vibrator;

	VibratorService(Context context) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	public void write(long[] pattern, int repeat) {
		vibrator.vibrate(pattern, repeat);
	}

	@Override
	public void reset() {
		vibrator.cancel();
	}

	@Override
	public void stop() {
		reset();
	}

	@Override
	public ServiceType getType() {
		return ServiceType.VIBRATION_SERVICE;
	}
}
