package com.dalvolix.api;

public interface Store
{	
	void addObserver(Observer observer);
	void removeObserver(Observer observer);

	void open(); void close();

	void remove(String cond);
	Item find(String cond);
	
	boolean isEmpty();
}
