/*
 * Told through onDone whether an operation succeeded.
 */
package com.dalvolix.bridge;

public interface ProgressCallback
{
	void onDone(boolean success);
}
