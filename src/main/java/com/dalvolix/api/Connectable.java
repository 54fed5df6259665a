package com.dalvolix.api;

public interface Connectable extends Item
{
	boolean disconnect(boolean flag);

	boolean connect(boolean flag);
	
	int getState();
}
