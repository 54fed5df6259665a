package com.dalvolix.connect;

import com.dalvolix.bridge.Codec;
import com.dalvolix.bridge.Storage;
import com.dalvolix.bridge.StorageService;
import com.dalvolix.bridge.ServiceType;
import com.dalvolix.core.FileUtils;
import com.dalvolix.core.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * File-system Storage Service implementation
 * 
 * Each key maps to a directory below the storage root. Keys use ':' where directory names use '.'.
 * 
 */
public class FileStorage implements StorageService {
	private String tag = getClass().getSimpleName();
	private boolean debug = false;
	
	private final File root;
	private final Codec settings;
	
	/**
	 * Throws an IOException without a message when settings is null or root cannot be used as a
	 * directory.
	 */
	public FileStorage(String path, Codec settings) throws IOException {
		if (settings == null)
			throw new IOException();
		this.settings = settings;
		root = new File(path);
		if (!root.exists()) {
			if (!root.mkdirs())
				throw new IOException();
		}
		else if (!root.isDirectory())
			throw new IOException();
	}
	
	/** The folder of all the storages. */
	public File getRoot() {
		return root;
	}

	private Object encodeKey(String key) {
		// Directory name to key, for example "a.b" becomes "a:b". decodeKey reverses this.
		return key.replace('.', ':');
	}
	
	/*
	 * Find a file via the storage
	 */
	private synchronized File findFile(Object key) {
		String target = decodeKey(key);
		File ret = new File(root, target);
		if (!ret.exists()) 
			return null;
		else
			return ret;
	}

	/*
	 * Ensure Storage is available to be used with the given key
	 */
	private synchronized File ensureDirectory(Object key) {
    	String target = decodeKey(key);
		File ret = new File(root, target);
		if (ret.exists()) {
			if (ret.isDirectory())
				return ret;
			// A plain file at the key's path is deleted so a directory can take its place.
			ret.delete();
		}
		// If mkdirs fails the result is null, and hasStorage then reports false.
		if (!ret.mkdirs())
			ret = null;
    	return ret;
    }

	private String decodeKey(Object key) {
		return key.toString().replace(':', '.');
	}

	/**
	 * Get Storage Object For A Key
	 * 
	 * @param key Storage Key
	 * @return Storage If Found, Else null
	 */
	@Override
	public Storage getStorage(Object key) {
		File base = findFile(key);
    	if (base != null)
    		try {
				return new ContentAgentAdapter(base, settings);
			} catch (FileNotFoundException e) {
				; // failed
			}
		return null;
	}

	/**
	 * List All Keys Of Storages That Are Available
	 * 
	 * @param filter Filter Criteria ("*" for all, else a name prefix)
	 * @return List of Matching Keys
	 */
	@Override
	public List listStorages(String filter) {
		List ret = new ArrayList();
		if (!root.exists()) 
			return ret;
		
		File[] children = root.listFiles();
		String nextName ;
		for (int i = 0; i < children.length; i++) {
			nextName = children[i].getName();
			// Hidden names and names ending in '.' are never reported as storages.
			if (nextName.startsWith(".")) 
				continue;
			if (nextName.endsWith(".")) 
				continue;		
			if (!children[i].isDirectory())
				continue;
	    	// An empty filter matches nothing, and "*" matches every storage.
	    	if (filter.equals("")) 
	    		continue;
	        if (filter.equals("*") || nextName.startsWith(filter)) {
	        	ret.add(encodeKey(nextName));
	        }
		}	
		return ret;
    }
	
	@Override
	public void stop() {
		// NoOP
	}

	/**
	 * Create The Storage Directory For A Key If Needed
	 * 
	 * @param name Storage Key
	 * @return True If The Directory Is Available, Else False
	 */
	@Override
	public boolean hasStorage(Object name) {
		// This creates the directory as a side effect. Use isReady to test without creating it.
		File base = ensureDirectory(name);
    	return (base != null);	
	}

	/**
	 * Delete The Storage Of A Key
	 * 
	 * @param key Storage Key
	 */
	@Override
	public void releaseStorage(Object key) {	
		File base = findFile(key);
    	if (base != null) {
    		if (FileUtils.deleteRecursively(base)) {
    			if (debug)
    				Logger.log(tag, "*** path " + base.getAbsolutePath() + " deleted! *** " + base.exists());
    		}
    		else {
    			if (debug)
     				Logger.log(tag, "*** path " + base.getAbsolutePath() + " delete failed! *** " + base.exists());
    		}
    	}
	}

	/**
	 * Is Storage Present
	 * 
	 * @param key Storage Key
	 * @return True if It Exists, Else False
	 */
	@Override
	public boolean isReady(Object key) {
		return (findFile(key) != null);
	}

	/**
	 * Return Service Indicator
	 * 
	 * @return Service Type
	 */
	@Override
	public ServiceType getType() {
		return ServiceType.PAIRCONTENT_SERVICE;
	}	
	
}
