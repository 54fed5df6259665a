package com.dalvolix.connection;

/**
 * scheduleFirst requests run before any scheduleLast requests. Both return null when not running.
 */
public interface Scheduler {
	public Response scheduleFirst(State state);
	public boolean offer(Object result);
	public Response scheduleLast(State state);

}
