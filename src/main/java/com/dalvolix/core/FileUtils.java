package com.dalvolix.core;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	private static String TAG = "FileUtility";

	/**
	 * Closes a closeable object without throwing an IOException (if it fails than the stack trace is printed).
	 * @param closeable The file input/output stream or writer to close.
	 */
	public static void closeQuietly(final Closeable closeable) {
		// Null is ignored.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes a an entire directory by recursively searching its tree.
	 * @param fileOrDirectory The base directory in which we wish to delete it and all of its files.
	 * @return True if the directory was deleted.
	 */
	public static boolean deleteRecursively(File fileOrDirectory) {
		if (fileOrDirectory.exists()) {
			// listFiles returns null for a plain file, so the loop is skipped.
			File[] subChildren = fileOrDirectory.listFiles();
			for (int ii = 0; subChildren != null && ii < subChildren.length; ++ii) {
				// Recurse if its a directory
				if (subChildren[ii].isDirectory()) {
					deleteRecursively(subChildren[ii]);
				} else {
					// Delete the file itself.
					subChildren[ii].delete();
				}
			}
		}
		// Children are deleted first because File.delete fails on a non-empty directory. Only this
		// final delete decides the result. A missing path returns false.
		return fileOrDirectory.delete();
	}

	/**
	 * @param fromLocation
	 * @param toLocation
	 * @return true if the file is sucessfully copied
	 */
	public static boolean copyFile(File fromLocation, File toLocation) {
		boolean flag = false;
		// Both streams are closed by try-with-resources, even on failure. On false, the target may
		// be partly written.
		try (InputStream in = new FileInputStream(fromLocation);
				OutputStream out = new FileOutputStream(toLocation)) {
			byte[] buf = new byte[10240];
			int len;
			// Copies in 10 KB chunks until end of stream.
			while((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			flag = true;

		} catch(FileNotFoundException e) {
			flag = false;
		} catch(IOException e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Neither stream is closed. The caller keeps ownership of both.
	 */
	public static boolean copyStream(InputStream in, OutputStream out) {
		boolean flag = false;
		try {
			byte[] buf = new byte[10240];
			int len;
			while((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
			flag = true;

		} catch(IOException e) {
		}
		return flag;
	}

	/**
	 * Closes both streams, output first, even after a failure. Close errors do not change the
	 * result.
	 */
	public static boolean copyStreamClosing(InputStream in, OutputStream out) {
		boolean flag = false;
		try {
			byte[] buf = new byte[10240];
			int len;
			while((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
			flag = true;

		} catch(IOException e) {
		} finally {
			try {
				if(out != null)
					out.close();
			} catch(Exception e) {
			}
			try {
				if(in != null)
					in.close();
			} catch(Exception e) {
			}
		}
		return flag;
	}

}
