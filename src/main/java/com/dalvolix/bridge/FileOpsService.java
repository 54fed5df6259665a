/*
 * A Service for file operations: play, decode, convert and encode, packed-size lookup, and timed
 * recording to a stream or file that stopRecording can end.
 */
package com.dalvolix.bridge;

import java.io.File;
import java.io.OutputStream;

public interface FileOpsService extends Service
{
	boolean play(File file, int action);

	boolean decode(File file, int kind, File to);

	boolean convert(int id, File to);

	boolean recordTo(int seconds, int rate, OutputStream stream);

	int packedSize(File file, int kind);

	boolean recordToFile(int seconds, File file);
	
	File encode(File file, int kind);
	
	void stopRecording();
}
