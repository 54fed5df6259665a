package com.dalvolix.libandroid.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.dalvolix.api.Store;
import com.dalvolix.core.Logger;
import com.dalvolix.libandroid.item.LupiServiceConnection;
import com.dalvolix.libandroid.item.ManagerInterface;

/**
 * Base fragment that keeps a reference to a host activity providing the Store
 * and an optional service helper bound for the fragment's lifetime.
 */
public abstract class AbstractLupiFragment 
	extends Fragment
	{
	/** 
	 * A debugging flag.
	 */
	private boolean debug = false;
	
	/**
	 * identifies log entries
	 */
	public final String tag = getClass().getSimpleName();
	
	private LupiServiceConnection lupiHelper;
	private ManagerInterface hostActivity;
	
	/**
	 * Override to return true
	 */
	public boolean handleBackPressed()
		{
		return false;
		}

	protected final ManagerInterface getHostActivity()
		{
		return hostActivity;
		}

	/**
	 * Returns null when the host activity does not implement ManagerInterface, and after onDetach.
	 */
	protected final Store getManager()
		{
		Store store = null;
		if (hostActivity != null)
			store = hostActivity.getBinder();
		return store;
		}
	
	/**
	 * Override to supply a helper that is bound in onCreate and unbound in onDestroy.
	 * @return Optional LupiServiceConnection subclass instance.
	 */
	protected LupiServiceConnection createHelper()
		{
		return null;
		}
	
	/**
	 * override if you want to catch this event;
	 * calls super method.
	 */
	@Override
	public void onActivityCreated(Bundle state)
		{
		if (debug)
			Logger.log(tag, "onActivityCreated");
		super.onActivityCreated(state);
		}
	
	@Override
	public void onCreate(Bundle state)
		{
		if (debug)
			Logger.log(tag, "onCreate");
		super.onCreate(state);
		// The host is kept only if the activity implements ManagerInterface; otherwise it stays
		// null and getManager returns null.
		Activity activity = getActivity();
		if (activity instanceof ManagerInterface)
			hostActivity = (ManagerInterface)activity;
		// A helper bound here is unbound in onDestroy, so binding happens once per fragment
		// instance.
		lupiHelper = createHelper();
		if (lupiHelper != null)
			lupiHelper.bind();		
		}

	@Override
	public void onDestroy() 
		{
		if (debug)
			Logger.log(tag, "onDestroy");
		// Unbinds before super.onDestroy, the reverse of onCreate, where binding follows
		// super.onCreate.
		if (lupiHelper != null)
			lupiHelper.unbind();		
		super.onDestroy();
		}
	
	@Override
	public void onDestroyView()
		{
		if (debug)
			Logger.log(tag, "onDestroyView");
		super.onDestroyView();
		}
	
	@Override
	public void onDetach()
		{
		if (debug)
			Logger.log(tag, "onDetach");
		// Dropped on detach so no activity reference outlives the attachment; getManager returns
		// null from here on.
		hostActivity = null;
		super.onDetach();
		}
	}
