package com.dalvolix.api;

public interface Session2 extends Item
{
	boolean setActive(boolean active);

	boolean setPaused(boolean pause);
	
	int getStatus();
}
