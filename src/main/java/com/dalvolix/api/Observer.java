/*
 * Callbacks for item additions, removals, changes and replacement, list changes, snapshots, reset
 * and close; NoOpObserver gives empty defaults.
 */
package com.dalvolix.api;

import java.util.List;

public interface Observer
{
	void onReset();
	void onItemChanged(Item item);
	void onSnapshot(Snapshot snapshot);
	void onListChanged(List<?> items);
	void onClosed();
	void onItemsReplaced(List<?> items);
	void onItemRemoved(Item item);
	void onItemAdded(Item item);
}
