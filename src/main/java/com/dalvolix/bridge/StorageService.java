/*
 * A Service handing out, listing, checking readiness of and releasing Storages by location.
 */
package com.dalvolix.bridge;

import java.util.List;

public interface StorageService extends Service
{
	Storage getStorage(Object location);
	
	List listStorages(String type);
	
	boolean hasStorage(Object location);
	
	void releaseStorage(Object location);
	
	boolean isReady(Object location);
}
