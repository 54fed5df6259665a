package com.dalvolix.android.lupispot;

class StartupRunnable implements Runnable {
	final WelcomeActivity activity;

	StartupRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.launchContainer();
	}
}
