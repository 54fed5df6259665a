package com.dalvolix.bridge;

import java.io.InputStream;

public interface StreamService extends Service2
{
	void setSource(InputStream in);
	void start(); 
	boolean isRunning();
	int available();
}
