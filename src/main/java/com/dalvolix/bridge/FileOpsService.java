package com.dalvolix.bridge;

import java.io.File;
import java.io.OutputStream;

public interface FileOpsService extends Service2
{
	boolean store(File file, int flags);

	boolean move(File local, int flags, File to);

	boolean fetch(int id, File to);

	boolean readInto(int id, int offset, OutputStream stream);

	int size(File file, int offset);

	boolean remove(int id, File file);
	
	File resolve(File file, int offset);
	
	void compact();
}
