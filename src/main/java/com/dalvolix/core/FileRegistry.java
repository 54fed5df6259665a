/*
 * Maps keys to File objects so that all of the tracked files can be deleted together.
 */
package com.dalvolix.core;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileRegistry {

	private Map entries = new HashMap();

	public synchronized void deleteAll() {
		File file = null;
		for(Iterator iter = entries.values().iterator(); iter.hasNext();) {
			file = (File)iter.next();
			if(file != null) {
				if(file.exists()) {
					// A failed delete is ignored, and the map is still cleared below, so such
					// files stop being tracked.
					file.delete();
				}
			}
		}
		entries.clear();
	}

}
