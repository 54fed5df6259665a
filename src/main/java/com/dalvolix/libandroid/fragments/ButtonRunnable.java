package com.dalvolix.libandroid.fragments;

class ButtonRunnable implements Runnable {

	final TimedFragmentBase owner;
	private final int result;

	ButtonRunnable(TimedFragmentBase owner, int result) {
		super();
		this.owner = owner;
		this.result = result;
	}

	/** {@inheritDoc} */
	@Override
	public void run() {
		this.owner.finishWith(this.result);
	}

}
