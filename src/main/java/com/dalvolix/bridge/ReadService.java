package com.dalvolix.bridge;

public interface ReadService extends Service2
{
	boolean read(int type, ReadCallback callback);
	
	void flush();
}
