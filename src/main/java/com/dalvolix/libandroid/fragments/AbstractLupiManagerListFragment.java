/*
 * Registers a ManagerListListener with the Store once the activity is created, so that item-list
 * replacements reach onItemsLoaded, and removes it when the view is destroyed. A back press stops
 * any Store scan and is always reported as handled.
 */
package com.dalvolix.libandroid.fragments;

import android.os.Bundle;

import com.dalvolix.api.Store;

import java.util.List;

/**
 * Fragment that observes the Store and receives its item list.
 */
public abstract class AbstractLupiManagerListFragment
	extends AbstractLupiFragment
	{
	Store manager;

	private ManagerListListener listener;

	protected abstract void onItemsLoaded(List items);

	@Override
	public boolean handleBackPressed()
		{
		if (manager != null)
			manager.stopScan();
		return true;
		}

	@Override
	public void onActivityCreated(Bundle state)
		{
		super.onActivityCreated(state);
		manager = getManager();
		if (manager != null)
			{
			listener = new ManagerListListener(this);
			manager.addObserver(listener);
			}
		}

	@Override
	public void onDestroyView()
		{
		if (manager != null)
			manager.removeObserver(listener);
		manager = null;
		super.onDestroyView();
		}
	}
