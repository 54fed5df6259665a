/*
 * Wraps the storage that the registry's pair-content service holds for one owner object, and
 * forwards ROM, SYS and LOCAL file operations to it. The handler is chosen once in the
 * constructor. If the registry, the service or the storage is absent, it stays null, and every
 * method then returns a neutral value (false, null, an empty set or "default") instead of
 * throwing.
 */
package com.dalvolix.storage;

import com.dalvolix.bridge.ServiceRegistry;
import com.dalvolix.bridge.ServiceType;
import com.dalvolix.bridge.StorageLocation;
import com.dalvolix.bridge.StorageService;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * A Pair content management class 
 * 
 */
public class ContentAgent {
	/**
	 * Set only in the constructor; null means no storage was found for the owner.
	 */
	private com.dalvolix.bridge.Storage handler;
	private StorageService service;

	protected final Object owner;
	/**
	 * Looks up the storage of the given owner.
	 * 
	 * @param user
	 *            The owner of the content
	 */
	public ContentAgent(Object user) {
		this.owner = user;
		final ServiceRegistry registry = ServiceRegistry.getInstance();

		if (registry != null) {
			service = (StorageService) registry
					.lookup(ServiceType.PAIRCONTENT_SERVICE);

			if (service != null) {
				// Both branches fetch the same storage, so a service that is not ready for the
				// owner is still used if it reports existing storage for it.
				if (service.isReady(this.owner)) {
					handler = service.getStorage(this.owner);
				} else if (service.hasStorage(this.owner)) {
					handler = service.getStorage(this.owner);
				}
			}
		}
	}
	
	/**
	 * Returns the name of the loaded content, or "default" when no storage is
	 * available.
	 * 
	 * @return The name of the loaded content
	 */
	public synchronized String getContentName() {
		return (this.handler != null) ? this.handler.getName() : "default";
	}
	
    /**
     * Unlike the other operations this one is not synchronized; with no handler the root is
     * ignored.
     */
    public void load(final File root) {
    	if (this.handler != null) {
    		this.handler.setRoot(root);
    	}
    }

    public synchronized boolean removeRom(final int key) {
		return this.handler != null ?
				this.handler.delete(key, StorageLocation.ROM) : false;
    }
    
    
    public synchronized boolean storeRom(final int key, final File source) {
		return this.handler != null ? 
				this.handler.copyTo(key, source, StorageLocation.ROM) : false;
    }
    
    /**
     * Falls back to a new empty HashSet, so callers can iterate without a null check.
     */
    public synchronized Set listLocal() {
    	return this.handler != null ? 
    			this.handler.listIds(StorageLocation.LOCAL) : new HashSet();
    }

    public synchronized boolean removeSys(final int key) {
		return this.handler != null ?
				this.handler.delete(key, StorageLocation.SYS) : false;
    }
    
    public synchronized boolean storeLocal(final int key, final File source) {
		return this.handler != null ?
				this.handler.copyTo(key, source, StorageLocation.LOCAL) : false;
    }
    
    public synchronized File getRom(final int key) {
		return this.handler != null ?
				this.handler.getFile(key, StorageLocation.ROM) : null;
    }
    
    /**
     * Only passes LOCAL to the handler's setLocation; nothing is deleted here directly.
     */
    public synchronized void clearLocal() {
    	if (this.handler != null) {
    		this.handler.setLocation(StorageLocation.LOCAL);
    	}
    }
    
    public synchronized boolean storeSys(final int key, final File source) {
		return this.handler != null ?
				this.handler.copyTo(key, source, StorageLocation.SYS) : false;
    }

    public synchronized File getLocal(final int key) {
		return this.handler != null ?
				this.handler.getFile(key, StorageLocation.LOCAL) : null;
    }
    
    public synchronized boolean removeLocal(final int key) {
    	return this.handler != null ? 
    			this.handler.delete(key, StorageLocation.LOCAL) : false;
    }
}
