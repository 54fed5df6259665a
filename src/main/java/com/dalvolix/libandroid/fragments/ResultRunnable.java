/*
 * When run, calls finishWith with its stored result. postResult queues it on the fragment's
 * handler.
 */
package com.dalvolix.libandroid.fragments;

class ResultRunnable implements Runnable {

	final TimedFragmentBase owner;
	private final int result;

	ResultRunnable(TimedFragmentBase owner, int result) {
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
