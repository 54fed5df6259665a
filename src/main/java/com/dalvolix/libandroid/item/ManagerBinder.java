/*
 * Base for a Binder-backed Store that keeps items by key and a list of observers. Public calls and
 * the notify helpers don't act inline: each posts a task to handler, so registrations, removals
 * and observer callbacks run one at a time, in posting order, on that handler's thread. find,
 * hasItem and forEachItem lock items and run on the caller's thread. Once dispose() sets the
 * disposed flag, those calls and the posting methods return early.
 */
package com.dalvolix.libandroid.item;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ManagerBinder extends Binder implements com.dalvolix.api.Store {
	private HandlerThread workThread;
	protected final String tag = getClass().getSimpleName();
	private AtomicBoolean disposed = new AtomicBoolean();
	private Set cachedKeys = new HashSet();
	List listeners = new ArrayList();
	Map items = new HashMap();
	/**
	 * Handler() binds to the looper of the thread that constructs the binder, so that thread must
	 * have a looper; every posted task runs there.
	 */
	protected final Handler handler = new Handler();
	protected final LupiManagerService service;
	
	protected ManagerBinder(LupiManagerService service) {
		this.service = service;
		startWorkThread();
	}
	
	private void startWorkThread() {
		// Background-priority looper thread, reached only through createHandler. It starts in the
		// constructor and is quit in dispose.
		workThread = new HandlerThread("LupiMgrBinderWorkThread", Process.THREAD_PRIORITY_BACKGROUND);
		workThread.start();
	}

	private void stopWorkThread() {
		workThread.quit();
		workThread.interrupt();
	}
	
	protected abstract void onInit();
	protected abstract void onItemRemoved(com.dalvolix.api.Item item);
	 
	/**
	 * Broadcasts only when param holds an "action" string. The category is built from the item's
	 * key, so only a StatusReceiver for that key matches, and the whole bundle travels as the
	 * "param" extra.
	 */
	protected final void sendStatus(com.dalvolix.api.Item item, Bundle param) {
		if (param != null) {
			String actionValue = param.getString("action");
			if (actionValue != null) {
				Intent intent = new Intent(StatusReceiver.actionFor(actionValue, item.getKey()));
				intent.addCategory(StatusReceiver.categoryFor(item.getKey()));
				intent.putExtra("param", param);
				service.sendBroadcast(intent);
			}
		}
	}
	
	public final void forEachItem(com.dalvolix.api.ItemHandler itemHandler) {
		if (disposed.get() || itemHandler == null)
			return;
		// itemHandler runs under the items lock on the caller's thread; remove() only posts a
		// task, so it cannot change the map during this loop.
		synchronized (items) {
			for (com.dalvolix.api.Item lupiDevice : (Collection<com.dalvolix.api.Item>)items.values()) {
				itemHandler.handle(lupiDevice);
			}
		}
	}
	
	@Override
	public final void addObserver(com.dalvolix.api.Observer listener) {
		if (disposed.get())
			return;
		handler.post(new ListenerRegisterTask(this, listener));
	}
	
	protected final void notifyStatus(com.dalvolix.api.Snapshot status) {
		if (disposed.get())
			return;
		handler.post(new NotifyStatusTask(this, status));
	}
	
	protected final void notifyItemsUpdated(List devices) {
		if (disposed.get())
			return;
		handler.post(new NotifyItemsUpdatedTask(this, devices));
	}
	
	protected abstract com.dalvolix.api.Item createItem(String key);
	
	protected abstract void onDispose();
	
	@Override
	public final void removeObserver(com.dalvolix.api.Observer listener) {
		if (disposed.get())
			return;
		handler.post(new RemoveListenerTask(this, listener));
	}
	
	protected final void notifyItemChanged(com.dalvolix.api.Item item) {
		if (disposed.get())
			return;
		handler.post(new NotifyItemChangedTask(this, item));
	}
	
	protected final boolean isKnown(String key) {
		synchronized(cachedKeys) {
			if (cachedKeys.contains(key))
				return true;
		}
		return (hasItem(key));
	}
	
	protected final void notifyKeyChanged(String key) {
		if (disposed.get())
			return;
		handler.post(new DeviceLookupTask(this, key));
	}
	
	protected final void notifyReady() {
		if (disposed.get())
			return;
		handler.post(new NotifyReadyTask(this));
	}
	
	public final boolean hasItem(String key) {
		boolean known = false;
		if (!disposed.get()) {
			synchronized(items) {
				known = items.containsKey(key);
			}
		}
		return known;
	}
	
	protected final void notifyCleared() {
		if (disposed.get())
			return;
		handler.post(new ListenerBroadcastTask(this));
	}
	
	@Override
	public final void remove(String key) {
		if (disposed.get())
			return;
		handler.post(new RemoveItemTask(this, key));
	}
	
	@Override
	public final com.dalvolix.api.Item find(String key) {
		if (!disposed.get()) {
			synchronized (items) {
				if (items.containsKey(key)) {
					return (com.dalvolix.api.Item)items.get(key);
				}
			}
		}
		return null;
	}
	
	protected final synchronized void dispose() {
		// getAndSet makes the teardown run once, however often dispose is called; each item gets
		// its own dispose() before the map is cleared.
		if (! disposed.getAndSet(true)) {
			Iterator itItems = items.values().iterator();
			while (itItems.hasNext()) {
				com.dalvolix.api.Item item = (com.dalvolix.api.Item)itItems.next();
				item.dispose();
			}
			items.clear();
			
			// Posted directly because notifyCleared() returns early once the flag is set; the
			// handler still runs the task after disposal.
			handler.post(new ListenerBroadcastTask(this)); // as notifyCleared() would, were it not disposed
			stopWorkThread();
			onDispose();
		}
	}

	@Override
	public final boolean isDisposed() {
		return disposed.get();
	}

	protected final Handler createHandler() {
		// Each call returns a new handler on the one shared work thread, so everything posted
		// through them runs in sequence on that thread.
		return new Handler(workThread.getLooper());
	}
}
