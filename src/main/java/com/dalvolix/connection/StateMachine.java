/*
 * Protocol stack that runs queued states one at a time on the connector's handler thread. Other
 * threads add work with scheduleFirst, which uses the priority queue, or with scheduleLast, which
 * uses the run queue, and each call returns a Request to wait on. Scheduling works only after
 * start and before stopAsync, and reset triggers stopAsync when the connection closes. processNext
 * drains priority requests before taking at most one run-queue request, and a false return or an
 * IOException from it ends the handler loop.
 */
package com.dalvolix.connection;

import com.dalvolix.core.Logger;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class StateMachine extends ProtocolStack implements Scheduler {

	final String className = getClass().getSimpleName();

	private BlockingQueue runQueue;
	private BlockingQueue priorityQueue;
	private AtomicBoolean running;

	public StateMachine() {
		runQueue = new LinkedBlockingQueue();
		priorityQueue = new LinkedBlockingQueue();
		running = new AtomicBoolean(false);
	}

	@Override
	public synchronized Response scheduleFirst(State startSt) {
		// Returns null when the machine is stopped or the state is null, and also if the thread is
		// interrupted while putting.
		if(running.get() && startSt != null) {
			try {
				Request request = new Request(this, startSt);
				priorityQueue.put(request);
				return request;
			} catch(InterruptedException e) {
				Logger.logException(className, e);
			}
		}
		return null;
	}

	@Override
	public void reset() {
		stopAsync();
	}

	/**
	 * Always rejects results, because results are offered to the individual Requests instead.
	 */
	@Override
	public boolean offer(Object result) {
		return false;
	}

	@Override
	public synchronized Response scheduleLast(State startSt) {
		if(running.get() && startSt != null) {
			try {
				Request request = new Request(this, startSt);
				runQueue.put(request);
				return request;
			} catch(InterruptedException e) {
				Logger.logException(className, e);
			}
		}
		return null;
	}

	@Override
	public boolean processNext() throws IOException {
		Request request = null;
		while(true) {
			try {
				if(priorityQueue.isEmpty()) {
					// The two-second wait lets the handler loop wake while idle, so it can recheck
					// the stop flag and the connection.
					request = (Request) runQueue.poll(2, TimeUnit.SECONDS);
					if(request != null) {
						return request.execute(this, getConnection());
					}

					// When the wait times out, a closed connection returns false and ends the
					// handler loop, while an open one returns true so the loop ticks and calls
					// again.
					if(!getConnection().isOpen()) {
						Logger.log(className, "We're loss remote connection");
						return false;
					} else {
						return true;
					}
				} else {
					// Priority requests are run one after another until one fails.
					request = (Request) priorityQueue.take();
					// A successful priority request keeps the loop going, so three queued priority
					// requests all run in one call before any run-queue work.
					if(!request.execute(this, getConnection())) {
						return false;
					}
				}
			} catch(Exception e) {
				Logger.log(className, "NEXT STATE Exception");
				Logger.logException(className, e);
				// The failing request is aborted on its own thread so its waiter is released, and
				// the IOException thrown next ends the handler loop.
				if(request != null) {
					new AbortThread(this, request).start();
				}
				throw new IOException();
			}
		}
	}

	@Override
	public boolean start() {
		// Must run before any scheduling, because both schedule methods return null while running
		// is false.
		running.set(true);
		return true;
	}

	/**
	 * Stop state machine and clear queues.
	 * Requests still waiting for execution are handed an AbortException to release their Response objects.
	 */
	public synchronized void stopAsync() {
		// Clearing running first makes later schedule calls return null rather than queue work
		// that nothing would release.
		running.set(false);
		Logger.log(className, "ASYNC STOP");
		if(priorityQueue.size() > 0) {
			Logger.log(className, "ASYNC STOP clear priority queue ("+ priorityQueue.size() +")");
			// Abort all tasks and release Response.
			for(Iterator iter = priorityQueue.iterator(); iter.hasNext();) {
				Request request = (Request)iter.next();
				request.offer(new AbortException());
			}
		}
		if(runQueue.size() > 0) {
			Logger.log(className, "ASYNC STOP clear run queue ("+ runQueue.size() +")");
			// Abort all tasks and release Response.
			for(Iterator iter = runQueue.iterator(); iter.hasNext();) {
				Request request = (Request)iter.next();
				request.offer(new AbortException());
			}
		}
		// The queues are emptied only after each pending request has been offered an abort, so
		// every waiter wakes with AbortException.
		runQueue.clear();
		priorityQueue.clear();
	}

}
