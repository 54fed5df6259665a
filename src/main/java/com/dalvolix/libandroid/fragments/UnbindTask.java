package com.dalvolix.libandroid.fragments;

class UnbindTask implements Runnable {
	
	UnbindTask(final PairActivity activity) {
		this.activity = activity;
	}

	final PairActivity activity;
	
	@Override
	public void run() {
		activity.isBound();
	}

}
