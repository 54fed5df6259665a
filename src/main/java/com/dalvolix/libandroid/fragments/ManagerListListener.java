/*
 * Passes Store item-list replacements to the owning fragment's onItemsLoaded, but only while the
 * fragment holds a Store, from onActivityCreated until onDestroyView.
 */
package com.dalvolix.libandroid.fragments;

import com.dalvolix.api.NoOpObserver;

import java.util.List;

class ManagerListListener
	extends NoOpObserver
	{
	final AbstractLupiManagerListFragment owner;
	ManagerListListener(AbstractLupiManagerListFragment fragment)
		{
		owner = fragment;
		}
	@Override
	public void onItemsReplaced(List devices)
		{
		if (owner.manager == null)
			return;
		owner.onItemsLoaded(devices);
		}	
	}
