/*
 * Callback pair for chunked copies; onProgress returning false aborts the copy.
 */
package com.dalvolix.j.dispatch.codec;

public interface ProgressListener {
	boolean onProgress(int transferred, int total);

	void onComplete(int transferred, int total);
}
