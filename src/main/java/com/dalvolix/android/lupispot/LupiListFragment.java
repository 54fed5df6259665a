/*
 * Adapts the library's list fragment for this app. A tap selects the item, a long-press context
 * menu offers delete and edit, and the options menu adds a scan action. Items are addressed by
 * path strings, and deletion goes straight to the Store returned by getManager.
 */
package com.dalvolix.android.lupispot;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dalvolix.android.ubitalkie.techdemo.R;
import com.dalvolix.api.Store;
import com.dalvolix.libandroid.fragments.AbstractLupiListFragment;
import com.dalvolix.core.Logger;

public class LupiListFragment extends AbstractLupiListFragment {
	private boolean debug = BuildFlags.debug;
	@Override
	protected void onCreateListContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if(debug) Logger.log(tag, "onLupiListCreateContextMenu");
		getActivity().getMenuInflater().inflate(R.menu.menu_lupilist_contextmenu, menu);
	}
	@Override
	protected boolean onItemClick(String path) {
		selectItem(path);
		return true;
	}
	@Override
	protected boolean onItemMenuSelected(String path, MenuItem item) {
		// Returns true only when the store is available and the item is delete or edit. Other
		// cases return false and show a toast only in debug builds.
		boolean ret = false;
		if(debug) Logger.log(tag, "onLupiListContextMenuSelected");
		Store store = getManager();
		if(store!=null) {
			// Handle item selection
			if(item.getItemId()==R.id.menu_lupilist_delete) {
				store.remove(path);
				ret=true;
				if(debug) Toast.makeText(getActivity(),item.getTitle()+" Clicked!  "+path,Toast.LENGTH_LONG).show();
			} else if(item.getItemId()==R.id.menu_lupilist_edit) {
				editItem(path);
				ret=true;
				if(debug) Toast.makeText(getActivity(),item.getTitle()+" Clicked!  "+path,Toast.LENGTH_LONG).show();
			} else if(debug) {
				Toast.makeText(getActivity(),item.getTitle()+" Clicked! "+item.getItemId(),Toast.LENGTH_LONG).show();
			}
		} else if(debug){
			Toast.makeText(getActivity(),"no lupimgr service",Toast.LENGTH_LONG).show();
		}
		return ret;
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Logs unconditionally, unlike the debug-gated calls above.
		Logger.log(tag, "onCreateOptionsMenu");
		inflater.inflate(R.menu.menu_lupilist, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	/**
	 * The scan item counts as handled only when startScan returns true; otherwise, and for every
	 * other item, the superclass decides.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		return item.getItemId()==R.id.action_scanning&&getHostActivity().startScan() ? true : super.onOptionsItemSelected(item);
	}
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		Logger.log(tag, "onPrepareOptionsMenu");
		super.onPrepareOptionsMenu(menu);
	}
}
