/*
 * A Service opening a StreamPair for a key, with a settable timeout.
 */
package com.dalvolix.bridge;

import java.io.IOException;

public interface FileStreamService extends Service
{
	StreamPair openStream(Object key, long waited) throws IOException;
	void setTimeout(long timeout);
}
