package com.dalvolix.bridge;

import java.io.IOException;

public interface FileStreamService extends Service
{
	StreamPair openStream(Object file, long offset) throws IOException;
	void setOffset(long offset);
}
