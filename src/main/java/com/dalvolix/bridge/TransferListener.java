package com.dalvolix.bridge;

public interface TransferListener
{
	void onStart(Transport conn);

	void onFlag(Transport conn, boolean flag);

	void onFileInfo(Transport conn, int progress, int count, int records, String caption);

	void onBlockInfo(Transport conn, int markerId, int size, int from, int to, int index);

	void onStop(Transport conn);

	void onFlagChanged(Transport conn, boolean flag);

	void onProgress(Transport conn);

	void onComplete(Transport conn);

	void onError(Transport conn);

	void onNamedValue(Transport conn, String path, int state);
}
