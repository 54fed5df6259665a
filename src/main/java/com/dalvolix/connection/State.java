package com.dalvolix.connection;

import com.dalvolix.bridge.StreamPair;

import java.io.IOException;

/**
 * Return false to stop processing.
 */
public interface State {
	public boolean execute(Scheduler scheduler, StreamPair connection) throws IOException ;

}
