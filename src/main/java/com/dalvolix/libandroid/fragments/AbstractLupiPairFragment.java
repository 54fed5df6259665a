/*
 * On a back press, or on a direct call to submitPairInfo, reads the string under
 * "LupiMgrFragmentBase_key_pairinfo" from the fragment arguments and passes it to the host's
 * onError. The host must implement ErrorListener and is kept from onCreate to onDetach. The
 * arguments must have been set, since getArguments is used directly.
 */
package com.dalvolix.libandroid.fragments;

import android.app.Activity;
import android.os.Bundle;

import com.dalvolix.libandroid.item.ErrorListener;

public abstract class AbstractLupiPairFragment
	extends AbstractLupiFragment
	{
	private ErrorListener host;

	@Override
	public boolean handleBackPressed()
		{
		submitPairInfo();
		return true;
		}

	public final void submitPairInfo()
		{
		Bundle state = getArguments();
		String info = state.getString("LupiMgrFragmentBase_key_pairinfo");
		if (host != null)
			host.onError(info);
		}

	@Override
	public void onCreate(Bundle state)
		{
		super.onCreate(state);
		Activity activity = getActivity(); 
		if (activity instanceof ErrorListener)
			host = (ErrorListener)activity;
		}
	
	
	@Override
	public void onDetach()
		{
		host = null;
		super.onDetach();
		}
	}
