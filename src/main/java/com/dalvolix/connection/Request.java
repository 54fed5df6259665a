/*
 * One queued unit of work for a StateMachine, which also serves as the caller's handle for its
 * outcome. The machine's worker calls execute, which runs the wrapped State with this request as
 * its scheduler. The state reports its result through offer, and the thread that scheduled the
 * request blocks in awaitResult until a value, an exception or a timeout arrives. While execute
 * runs, scheduling calls made by the state are forwarded to the machine.
 */
package com.dalvolix.connection;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.core.Logger;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class Request implements Scheduler, State, Response {

	final StateMachine owner;

	State state;

	Scheduler scheduler;

	private BlockingQueue results;

	Request(StateMachine owner1, State state1) {
		owner = owner1;
		results = new LinkedBlockingQueue();
		state = state1;
	}

	@Override
	public Response scheduleFirst(State startSt) {
		if(scheduler != null) {
			return scheduler.scheduleFirst(startSt);
		}
		return null;
	}

	@Override
	public Object awaitResult(long timeout) {
		Object result = null;
		try {
			// A non-negative timeout is in seconds, so 0 returns at once if nothing is queued,
			// while any negative value waits without limit.
			if(timeout >= 0) {
				result = results.poll(timeout, TimeUnit.SECONDS);
			} else {
				result = results.take();
			}
		} catch(InterruptedException e) {
			Logger.logException(owner.className, e);
			Thread.currentThread().interrupt();
			// Restores the interrupt flag and treats the interruption as an abort, which the
			// branch below then throws.
			result = new AbortException();
		}
		// An offered null is stored as a NullMarker, so a null from poll can only mean the timeout
		// expired.
		if(result != null && result instanceof NullMarker) {
			result = null;
		} else if(result != null && result instanceof Exception) {
			// Offered exceptions, such as AbortException, are thrown to the waiter even when
			// checked, because rethrow hides the checked type.
			throw rethrow((Exception)result);
		} else if(result == null) {
			// nothing offered in time
			throw rethrow(new ConnectionException());
		}
		return result;
	}

	@Override
	public boolean execute(Scheduler scheduler1, StreamPair connection1) throws IOException {
		// The scheduler is set only while execute runs, so scheduleFirst and scheduleLast return
		// null at any other time.
		scheduler = scheduler1;

		boolean success = state.execute(this, connection1);
		scheduler = null;

		return success;
	}

	@Override
	public boolean offer(Object result) {
		try {
			// if result == null, replace it with NullMarker.
			if(result == null) {
				result = new NullMarker(owner);
			}
			results.put(result);
			return true;
		} catch(InterruptedException e) {
			Logger.logException(owner.className, e);
		}
		return false;
	}

	@Override
	public Response scheduleLast(State startSt) {
		if(scheduler != null) {
			return scheduler.scheduleLast(startSt);
		}
		return null;
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
