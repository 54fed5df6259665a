/*
 * Forwards context-menu creation for list rows to the owning fragment's onCreateListContextMenu,
 * passing the menu, view and menu info unchanged.
 */
package com.dalvolix.libandroid.fragments;

import android.view.ContextMenu;
import android.view.View;

class ListContextMenuListener
	implements View.OnCreateContextMenuListener
	{
	final AbstractLupiListFragment owner;
	ListContextMenuListener(AbstractLupiListFragment fragment)
		{
		owner = fragment;
		}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
		{
		owner.onCreateListContextMenu(menu, v, menuInfo);
		}
	}
