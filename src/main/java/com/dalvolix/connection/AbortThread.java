/*
 * Thread that offers an AbortException to a single request and then logs whether the offer
 * succeeded. This releases a caller blocked in that request's awaitResult without the offer being
 * made on the thread that found the failure.
 */
package com.dalvolix.connection;

import com.dalvolix.core.Logger;

class AbortThread extends Thread {

	final StateMachine owner;
	private final Request request;

	AbortThread(StateMachine owner1, Request request1) {
		super();
		owner = owner1;
		request = request1;
	}

	@Override
	public void run() {
		boolean success = request.offer(new AbortException());
		Logger.log(owner.className, "NEXT STATE PUT ABORT " + success);
	}

}
