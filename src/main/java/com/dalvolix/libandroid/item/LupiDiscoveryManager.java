package com.dalvolix.libandroid.item;

import android.os.Handler;

import com.dalvolix.api.FailureException;
import com.dalvolix.api.Item;
import com.dalvolix.bridge.DataStore;
import com.dalvolix.bridge.Descriptor;
import com.dalvolix.bridge.Session;
import com.dalvolix.bridge.StoreManager;
import com.dalvolix.bridge.StoreObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The manager of the paired toys: one LupiItem a toy of the store; a scan reports each toy it finds
 * as a snapshot, which pairs the toy when it is begun.
 */
public class LupiDiscoveryManager extends ManagerBinder implements StoreObserver, Session {
	final LupiManagerService context;
	final Handler worker;
	private final List found = new ArrayList();

	public LupiDiscoveryManager(LupiManagerService context) throws FailureException {
		super(context);
		if (!StoreManager.isReady())
			throw new FailureException();
		this.context = context;
		worker = createHandler();
	}

	@Override
	protected void onInit() {
		for (Object key : StoreManager.getInstance().listKeys("*"))
			notifyKeyChanged((String) key);
	}

	@Override
	protected void onItemRemoved(Item item) {
		item.dispose();
		DataStore store = StoreManager.getInstance();
		if (store != null)
			store.remove(item.getKey());
	}

	@Override
	protected Item createItem(String key) {
		return new LupiItem(this, key);
	}

	@Override
	protected void onDispose() {
	}

	/** Starts a scan. */
	@Override
	public void startScan() {
		synchronized (found) {
			found.clear();
		}
		StoreManager.getInstance().addListener(this);
	}

	/** Stops the scan. */
	@Override
	public void stopScan() {
		StoreManager.getInstance().flush();
		notifyReady();
	}

	@Override
	public void onCallback(Object key, Object[] args) {
		synchronized (found) {
			found.add(key.toString());
			notifyItemsUpdated(new ArrayList(found));
		}
		notifyStatus(new PairingSnapshot(this, key.toString(), args));
	}

	@Override
	public void onEvent(int code) {
		notifyReady();
	}

	/** Pairs the toy found under the key and lists it. */
	final void pair(String key) {
		DataStore store = StoreManager.getInstance();
		store.store(key, this);
		if (store.contains(key))
			notifyKeyChanged(key);
	}

	/** The PIN the toy is paired with: none asked here. */
	@Override
	public String getName() {
		return "";
	}

	@Override
	public void setReadOnly(boolean readOnly) {
	}

	/** The user already said yes to the toy. */
	@Override
	public boolean accepts(Descriptor descriptor) {
		return true;
	}
}
