/*
 * Named storage rooted at a directory, holding files by integer id per StorageLocation, with copy,
 * existence check, listing, retrieval and deletion.
 */
package com.dalvolix.bridge;

import java.io.File;
import java.util.Set;

public interface Storage
{
	String getName();

	void setRoot(File file);

	void setLocation(StorageLocation location);

	boolean copyTo(int id, File dest, StorageLocation location);

	boolean exists(int id, StorageLocation location);

	Set listIds(StorageLocation location);

	File getFile(int id, StorageLocation location);

	boolean delete(int id, StorageLocation store);
}
