package com.dalvolix.bridge;

public interface CommandService extends Service2
{
	DataStore execute(Route route, Object ... args);
}
