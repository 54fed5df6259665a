package com.dalvolix.connection;

/**
 * In Request, a negative timeout waits indefinitely.
 */
public interface Response {

	public Object awaitResult(long timeoutInSeconds) throws Exception;

}
