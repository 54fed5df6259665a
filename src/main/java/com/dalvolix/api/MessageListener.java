package com.dalvolix.api;

public interface MessageListener
{
	void onMessage(Message2 message);
}
