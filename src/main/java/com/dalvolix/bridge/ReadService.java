package com.dalvolix.bridge;

public interface ReadService extends Service
{
	boolean read(int type, ReadCallback callback);
	
	void flush();
}
