/*
 * Keeps one process-wide temporary directory. setTempDir creates and records it, createTempFile
 * makes files in it that are marked for deletion when the JVM exits, and clearTempDir deletes the
 * plain files it holds. Until setTempDir succeeds, createTempFile throws IOException and
 * clearTempDir does nothing.
 */
package com.dalvolix.core;

import java.io.File;
import java.io.IOException;

public class TempDirectory {

	private static File tempDir = null;

	public static void clearTempDir() {
		if(tempDir != null && tempDir.exists() && tempDir.isDirectory()) {
			synchronized(TempDirectory.class) {
				if(tempDir != null) {
					// Only plain files are deleted, so subdirectories and their contents remain.
					for(File file : tempDir.listFiles()) {
						if(file.isFile() && file.exists()) {
							try {
								file.delete();
							} catch(Exception e) {
							}
						}
					}
				}
			}
		}
	}

	public static void setTempDir(File tempDir1) throws IOException {
		// Make the folder
		if(tempDir1 != null && !tempDir1.exists()) {
			// A failure of mkdirs is not checked here, but the test below then throws IOException.
			tempDir1.mkdirs();
		}
		if(tempDir1 == null || !tempDir1.exists() || !tempDir1.isDirectory()) {
			throw new IOException();
		}
		synchronized(TempDirectory.class) {
			TempDirectory.tempDir = tempDir1;
		}
	}

	public static File createTempFile() throws IOException {
		if(tempDir == null || !tempDir.exists() || !tempDir.isDirectory()) {
			throw new IOException();
		}
		// The name starts with ~ap followed by the current thread's id, so a thread with id 12
		// gets a name like ~ap12 followed by random digits and .tmp.
		File retFile = File.createTempFile("~ap" + Thread.currentThread().getId(), ".tmp", tempDir);
		if(retFile != null) {
			retFile.deleteOnExit();
		}
		return retFile;
	}

}
