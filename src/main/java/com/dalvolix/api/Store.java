/*
 * A scannable, observable collection of Items looked up and removed by key.
 */
package com.dalvolix.api;

public interface Store
{	
	void addObserver(Observer observer);
	void removeObserver(Observer observer);

	void startScan(); void stopScan();

	void remove(String key);
	Item find(String key);
	
	boolean isDisposed();
}
