/*
 * Hosts the base activity's pairing flow in one container layout. Each UiState is shown by
 * building a new fragment that replaces the container's contents and is tagged with the state's
 * name. Back presses look the fragment up by that same tag and forward to its handleBackPressed.
 * Discovery, pin storage, pairing and service binding get app-specific choices: only two service
 * names are queued, the stored pin is empty, pairing records the pin and declines, and binding
 * targets LupiSpotService.
 */
package com.dalvolix.android.lupispot;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.dalvolix.android.ubitalkie.techdemo.R;
import com.dalvolix.api.Channel;
import com.dalvolix.api.Snapshot;
import com.dalvolix.libandroid.fragments.AbstractLupiFragment;
import com.dalvolix.libandroid.fragments.DeviceEditorFragment;
import com.dalvolix.libandroid.fragments.PairActivity;
import com.dalvolix.libandroid.fragments.AskPincodeFragment;
import com.dalvolix.libandroid.fragments.PincodeFragment;
import com.dalvolix.libandroid.fragments.SearchingFragment;
import com.dalvolix.libandroid.fragments.UiState;
import com.dalvolix.libandroid.fragments.WaitFragment;
import com.dalvolix.libandroid.fragments.WaitingFragment;
import com.dalvolix.core.Logger;

public class ContainerActivity extends PairActivity {
	private boolean debug = BuildFlags.debug;
	String statusText="";
	
	private String fragmentTag(UiState stateIndex) { return stateIndex.toString(); }
	private int containerId(UiState stateIndex) {
		return R.id.container;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPinRequired(false);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.activity_container);
	}

	@Override
	protected void onDeviceFound(Snapshot dev) {
		String serviceName = dev.getItem().getService();
		if(debug) Logger.log(TAG, "found "+serviceName);
		// Only devices offering one of these two service names go to the dialog queue; every other
		// found device is ended at once.
		if(serviceName.equals("com.dalvolix.android.ubitalkie.techdemo")||serviceName.equals("com.dalvolix.android.lupiled"))
			queueDialog(dev);
		else
			dev.end();
	}	

	@Override
	protected String getStoredPin(Channel channel) {
		return "";
	}

	@Override
	public boolean bindManagerService(ServiceConnection conn) {
		return bindService(new Intent(this,LupiSpotService.class), conn, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void unbindManagerService(ServiceConnection conn) {
		unbindService(conn);
	}		
	@Override
	protected boolean pairWith(Channel channel, String pin) {
		// A non-null pin is kept in statusText; the method returns false in every case.
		if (pin!=null) statusText=pin;
		return false;
	}
	@Override
	protected boolean dispatchBackPressed(UiState stateIndex) {
		Fragment fragment_ui = getFragmentManager().findFragmentByTag(fragmentTag(stateIndex));
		// Returns false when no fragment carries this state's tag or it is not an
		// AbstractLupiFragment, leaving the back press to the caller.
		return(fragment_ui != null && fragment_ui instanceof AbstractLupiFragment) ? ((AbstractLupiFragment)fragment_ui).handleBackPressed() : false;
	}
	@Override
	protected boolean showUiStateWith(UiState stateIndex,Bundle params) {
		AbstractLupiFragment fragment_ui = null;
		switch(stateIndex) {
			case UI_EXIT:
				// params is written into for the two waiting states, so it must be non-null for
				// them.
				params.putString("DefaultWaitFragment_key_waitingtext", "Exiting...");
				fragment_ui = new WaitingFragment();
				break;
			case UI_BIND:
				params.putString("DefaultWaitFragment_key_waitingtext", "Initializing...");
				fragment_ui = new WaitingFragment();
				break;
			case UI_MAIN:
				fragment_ui = new DemoMenuFragment();
				break;
			case UI_LIST:
				fragment_ui = new LupiListFragment();
				break;
			case UI_SCAN:
				fragment_ui = new SearchingFragment();
				break;
			case UI_CONNECT:
				fragment_ui = new WaitFragment();
				break;
			case UI_SETPIN:
				fragment_ui = new PincodeFragment();
				break;
			case UI_CHECKPIN:
				fragment_ui = new AskPincodeFragment();
				break;
			case UI_ITEMEDITOR:
				fragment_ui = new DeviceEditorFragment();
				break;
		}
		// States without a case leave fragment_ui null and return false without touching the
		// container.
		if(fragment_ui != null) {
			fragment_ui.setArguments(params);
			getFragmentManager().beginTransaction().replace(containerId(stateIndex), fragment_ui,fragmentTag(stateIndex)).commit();
			return true;
		}
		return false;
	}
}
