package com.dalvolix.bridge;

public interface Service2
{
	void stop();
	
	ServiceType getType();
}
