/*
 * Relays Store observer events to the owning list fragment. A reset clears the adapter, an added
 * or removed Channel adds or removes its key, and a list change adds all keys. Any item change
 * only re-sorts and redraws the list. The Item overrides cast to Channel and call the Channel
 * overloads, which do the logging and forwarding.
 */
package com.dalvolix.libandroid.fragments;

import com.dalvolix.api.Channel;
import com.dalvolix.api.Item;
import com.dalvolix.api.NoOpObserver;
import com.dalvolix.core.Logger;

import java.util.List;

class LupiManagerListener extends NoOpObserver
	{
	final AbstractLupiListFragment owner;
	LupiManagerListener(AbstractLupiListFragment fragment)
		{
		owner = fragment;
		}
	
	@Override
	public void onReset()
		{
		if (AbstractLupiListFragment.DEBUG)
			Logger.log(owner.tag, "onMgrDisposed");
		// The adapter is null before the view is created and after it is destroyed.
		if (owner.adapter != null)
			owner.adapter.clear();		
		}

	public void onItemAdded(Channel item)
		{
		if (AbstractLupiListFragment.DEBUG)
			Logger.log(owner.tag, "onItemAdded");
		owner.addItem(item.getKey());		
		}
	
	@Override
	public void onItemChanged(Item item)
		{
		// The changed item itself is not used; refreshList re-sorts and redraws every row.
		onItemUpdated((Channel)item);
		}
	
	@Override
	public void onListChanged(List items)
		{
		if (AbstractLupiListFragment.DEBUG)
			Logger.log(owner.tag, "onAddToMgr");
		owner.addItems(items);		
		}
	
	public void onItemRemoved(Channel item)
		{
		if (AbstractLupiListFragment.DEBUG)
			Logger.log(owner.tag, "onItemRemoved");
		owner.removeItem(item.getKey());
		}

	@Override
	public void onItemRemoved(Item item)
		{
		onItemRemoved((Channel)item);
		}
	
	public void onItemUpdated(Channel item)
		{
		if (AbstractLupiListFragment.DEBUG)
			Logger.log(owner.tag, "onItemUpdated");
		owner.refreshList();
		}

	@Override
	public void onItemAdded(Item item)
		{
		onItemAdded((Channel)item);
		}
	}
