package com.dalvolix.bridge;

public interface ArrayService extends Service2
{
	void write(long[] array, int len);
	void reset();
}
