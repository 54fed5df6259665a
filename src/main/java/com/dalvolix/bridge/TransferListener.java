/*
 * Callbacks from a transfer source, each naming its Transport: start and stop, import and record
 * results, progress and streaming positions, version change, unauthorized, disposal and named
 * values. RecordingDevice holds one.
 */
package com.dalvolix.bridge;

public interface TransferListener
{
	void onStart(Transport conn);

	void onImport(Transport conn, boolean flag);

	void onProgress(Transport conn, int progress, int count, int records, String caption);

	void onStreaming(Transport conn, int markerId, int size, int from, int to, int index);

	void onStop(Transport conn);

	void onRecord(Transport conn, boolean flag);

	void onVersionChanged(Transport conn);

	void onUnauthorized(Transport conn);

	void onDisposed(Transport conn);

	void onNamedValue(Transport conn, String path, int state);
}
