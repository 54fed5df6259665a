/*
 * Turns a row click into the adapter's string key at that position and passes it to the owner's
 * onItemClick, ignoring the returned boolean.
 */
package com.dalvolix.libandroid.fragments;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener
	implements AdapterView.OnItemClickListener
	{
	final AbstractLupiListFragment owner;
	ListItemClickListener(AbstractLupiListFragment fragment)
		{
		owner = fragment;
		}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
		{
		String item = (String) owner.listView.getAdapter().getItem(position);
		owner.onItemClick(item);
		}
	}
