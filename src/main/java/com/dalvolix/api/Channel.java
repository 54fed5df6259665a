package com.dalvolix.api;

public interface Channel extends Session2
{
	void setListener(MessageListener listener);
	
	Message2 current();
}
