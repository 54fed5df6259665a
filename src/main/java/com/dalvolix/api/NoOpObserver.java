/*
 * Implements every Observer callback with an empty body, so a subclass can override only the
 * callbacks it cares about and ignore the rest.
 */
package com.dalvolix.api;

import java.util.List;

public class NoOpObserver implements Observer 
{
	@Override
	public void onReset() 
	{
	}

	@Override
	public void onItemChanged(Item item) 
	{
	}

	@Override
	public void onSnapshot(Snapshot snapshot) 
	{
	}

	@Override
	public void onListChanged(List<?> items) 
	{
	}

	@Override
	public void onClosed() 
	{
	}

	@Override
	public void onItemRemoved(Item item) 
	{
	}

	@Override
	public void onItemsReplaced(List<?> items) 
	{
	}

	@Override
	public void onItemAdded(Item item) 
	{
	}
}
