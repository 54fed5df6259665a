/*
 * A Service that plays an InputStream, can stop, and reports running state and an available count.
 */
package com.dalvolix.bridge;

import java.io.InputStream;

public interface StreamService extends Service
{
	void play(InputStream in);
	void stopPlaying(); 
	boolean isRunning();
	int available();
}
