/*
 * Receives results with their arguments through onResult and a final code through onFinished.
 */
package com.dalvolix.bridge;

public interface ReadCallback
{
	void onResult(Object result, Object[] args);

	void onFinished(int code);
}
