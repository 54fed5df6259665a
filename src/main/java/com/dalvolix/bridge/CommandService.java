/*
 * A Service that runs a command along a Route and returns a DataStore.
 */
package com.dalvolix.bridge;

public interface CommandService extends Service
{
	DataStore execute(Route route, Object ... args);
}
