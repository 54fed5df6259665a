/*
 * Calls notifyFinished when the handler reaches the post made by finishLater. Repeat calls do
 * nothing.
 */
package com.dalvolix.libandroid.fragments;

class FinishRunnable implements Runnable {

	final DeviceFragmentBase owner;

	FinishRunnable(DeviceFragmentBase owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.notifyFinished();
	}

}
