/*
 * Shows Store items, identified by string keys, in a ListView whose rows are drawn from each
 * Channel's name, key, icon and state. onCreateView builds the adapter and list, routes row clicks
 * and context menus to the abstract hooks, and registers a LupiManagerListener so Store events
 * call addItem, addItems, removeItem and refreshList; onDestroyView undoes all of this. Every
 * change re-sorts the adapter with createComparator before notifying it. A host activity that
 * implements DeviceListener receives selectItem and editItem calls between onCreate and onDetach.
 */
package com.dalvolix.libandroid.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvolix.res.R;
import com.dalvolix.api.Channel;
import com.dalvolix.api.Store;
import com.dalvolix.core.Logger;
import com.dalvolix.libandroid.item.AndroidUtils;
import com.dalvolix.libandroid.item.DeviceListener;

import java.util.Comparator;

public abstract class AbstractLupiListFragment
	extends AbstractLupiFragment
	{
	static boolean DEBUG = false;
	
	LupiItemAdapter adapter;
	ListView listView;
	Store manager;
	private int onlineColor = Color.GREEN;
	private int offlineColor = Color.RED;

	private LupiManagerListener managerListener;

	private DeviceListener host;

	/**
	 * Reuses the row only when its tag is a ListItemViewHolder; otherwise it inflates the icon row
	 * and caches its child views in a new holder, so later binds skip the view lookups. The
	 * Channel from manager.find is used without a null check, so every key in the adapter must
	 * resolve in the Store.
	 */
	protected View bindItemView(String item, View view, ViewGroup parent)
		{
		Channel subject = (Channel) manager.find(item); 
		LayoutInflater i = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ListItemViewHolder holder = null;
		if (view == null || !(view.getTag() instanceof ListItemViewHolder))
			{
			view = i.inflate(R.layout.lla_fragment_lupilist_iconrow, parent, false);
			holder = new ListItemViewHolder();
			holder.titleView = (TextView)AndroidUtils.findView(view, R.id.text);
			holder.addressView = (TextView)AndroidUtils.findView(view, R.id.address);
			holder.iconView = (ImageView)AndroidUtils.findView(view, R.id.icon);
			holder.progressBar = (ProgressBar)AndroidUtils.findView(view, R.id.progressBar);
			// Captured once, before any state color is applied, so states that reset the title can
			// restore it on recycled rows.
			holder.defaultTextColor = holder.titleView.getCurrentTextColor();
			view.setTag(holder);
			}
		else
			holder = (ListItemViewHolder)view.getTag();
		
		// bind here
		holder.titleView.setText(subject.getName());
		holder.addressView.setText(AndroidUtils.stripTransportPrefix(subject.getKey()));
		holder.iconView.setImageBitmap((Bitmap)subject.getStoredIcon());
		// progress bar and title color follow the channel state
		int state = subject.getState();
		// The progress bar shows for states 0, 2, 4 and 8. The title is onlineColor for 3,
		// offlineColor for 4 and blue for 6 and 8. Any other code, such as 5 or 7, hides the bar
		// and restores the default color; for example, state 4 shows the bar with a red title.
		switch (state)
			{
			case 0 :
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.titleView.setTextColor(holder.defaultTextColor);
				break;
			case 1 :
				holder.progressBar.setVisibility(View.GONE);
				holder.titleView.setTextColor(holder.defaultTextColor);
				break;
			case 2 :
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.titleView.setTextColor(holder.defaultTextColor);
				break;
			case 3 :
				holder.progressBar.setVisibility(View.GONE);
				holder.titleView.setTextColor(onlineColor);
				break;
			case 4 :
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.titleView.setTextColor(offlineColor);
				break;
			case 6 :
				holder.progressBar.setVisibility(View.GONE);
				holder.titleView.setTextColor(Color.BLUE);
				break;
			case 8 :
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.titleView.setTextColor(Color.BLUE);
				break;
			default : 
				holder.progressBar.setVisibility(View.GONE);
				holder.titleView.setTextColor(holder.defaultTextColor);
				break;
			}
		
		return view;
		}
	
	protected abstract void onCreateListContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo);

	/**
	 * Every element is cast to String and added before a single sort and notify. This does nothing
	 * while no view exists, because the adapter is null before onCreateView and after
	 * onDestroyView.
	 */
	protected final void addItems(Iterable items)
		{
		if (adapter == null)
			return;

		for (Object item : items)
			adapter.add((String) item);
		adapter.sort(createComparator());
		adapter.notifyDataSetChanged();
		}
	
	protected abstract boolean onItemClick(String item);

	protected abstract boolean onItemMenuSelected(String item, MenuItem menu);

	protected final void refreshList()
		{
		if (adapter == null)
			return;
		adapter.sort(createComparator());
		adapter.notifyDataSetChanged();
		}
	
	protected final void removeItem(String item)
		{
		if (adapter == null)
			return;

		adapter.remove(item);
		adapter.sort(createComparator());
		adapter.notifyDataSetChanged();
		}
	
	/**
	 * The default comparator looks keys up through the manager field, so sorting a non-empty
	 * adapter needs that field set.
	 */
	protected Comparator createComparator()
		{
		return new ListItemComparator(this);
		}

	protected final void addItem(String item)
		{
		if (adapter == null)
			return;

		adapter.add(item);
		adapter.sort(createComparator());
		adapter.notifyDataSetChanged();
		}

	/**
	 * This is a no-op when the host activity does not implement DeviceListener.
	 */
	protected void selectItem(String item)
		{
		if (host != null)
			host.onDeviceSelected(item);
		}

	protected void editItem(String item)
		{
		if (host != null)
			host.onEditRequested(item);
		}
	
	@Override
	public final boolean onContextItemSelected(MenuItem menu)
		{
		if (DEBUG)
			Logger.log(tag, "onItemSelect");
		// The row position from the long-pressed item's AdapterContextMenuInfo is mapped to its
		// key. If onItemMenuSelected returns false, the Fragment default handles the menu.
		AdapterView.AdapterContextMenuInfo rowInfo = (AdapterView.AdapterContextMenuInfo)menu.getMenuInfo();
		String item = (String) adapter.getItem(rowInfo.position);
		boolean done = onItemMenuSelected(item, menu);
		return done ? true : super.onContextItemSelected(menu);
		}
	
	@Override
	public final void onCreate(Bundle state)
		{
		if (DEBUG)
			Logger.log(tag, "onCreate");
		// The superclass onCreate runs first; it captures the ManagerInterface host and binds any
		// helper.
		super.onCreate(state);
		Activity activity = getActivity();
		if (activity instanceof DeviceListener)
			host = (DeviceListener)activity;
		}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state)
		{
		if (DEBUG)
			Logger.log(tag, "onCreateView");
		View view = inflater.inflate(R.layout.lla_fragment_lupilist, container, false);
		// The adapter is created before manager is assigned; its constructor sorts an empty list,
		// so the comparator is not yet called.
		adapter = new LupiItemAdapter(this, getActivity());
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnCreateContextMenuListener(new ListContextMenuListener(this));
		listView.setOnItemClickListener(new ListItemClickListener(this));
		// getManager returns null unless the host implements ManagerInterface, and the next lines
		// use the result directly, so the host must implement it.
		manager = getManager();
		managerListener = new LupiManagerListener(this);
		manager.addObserver(managerListener);		
		setHasOptionsMenu(true);
		return view;
		}
	
	@Override
	public void onDestroyView()
		{
		if (DEBUG)
			Logger.log(tag, "onDestroyView");
		// The observer is removed before manager is nulled, so Store events stop arriving before
		// the adapter goes away. Nulling the adapter turns addItem, removeItem and refreshList
		// into no-ops.
		manager.removeObserver(managerListener);
		manager = null;
		listView.setAdapter(null);
		listView = null;
		adapter.clear();
		adapter = null;
		super.onDestroyView();
		}
	
	@Override
	public final void onDetach()
		{
		if (DEBUG)
			Logger.log(tag, "onDetach");
		// Only the DeviceListener host is cleared here; the superclass onDetach clears the
		// ManagerInterface host.
		host = null;
		super.onDetach();
		}
	}
