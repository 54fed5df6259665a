/*
 * A Service running cancellable discovery by type, reporting to a ReadCallback.
 */
package com.dalvolix.bridge;

public interface ReadService extends Service
{
	boolean discover(int type, ReadCallback callback);
	
	void cancelDiscovery();
}
