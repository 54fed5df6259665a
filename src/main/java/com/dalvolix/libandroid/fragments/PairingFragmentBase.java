/*
 * Base for screens that follow a device's pairing. onCreate finds the channel from the pair-info
 * argument. onActivityCreated registers a PairingDeviceListener and reports the current state at
 * once, and later changes reach onPairResult through that listener. The observer is removed in
 * onDestroyView, before onDestroy clears the store and device. Back press disconnects the device
 * when one was found.
 */
package com.dalvolix.libandroid.fragments;

import android.os.Bundle;

import com.dalvolix.api.Channel;
import com.dalvolix.api.Store;

public abstract class PairingFragmentBase extends AbstractLupiFragment {

	private String pairInfo;
	Channel device;
	private Store manager;
	private PairingDeviceListener listener;

	/**
	 * Reports the result of the pairing.
	 * @param result The result of the pairing process.
	 */
	protected abstract void onPairResult(int result);

	/** {@inheritDoc} */
	@Override
	public boolean handleBackPressed() {
		final boolean handled;

		if (device != null) {
			device.disconnect(false);
			handled = true;
		} else {
			// With no device, the back press is left unhandled.
			handled = false;
		}

		return handled;
	}

	/** {@inheritDoc} */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		listener = new PairingDeviceListener(this);
		if (manager != null)
			manager.addObserver(listener);

		if (device != null) {
			// The current state is reported immediately, so the subclass does not wait for the
			// first change.
			onPairResult(device.getState());
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle arguments = this.getArguments();
		this.pairInfo = arguments.getString("LupiMgrFragmentBase_key_pairinfo");
		manager = getManager();
		if (manager != null)
			this.device = (Channel) manager.find(pairInfo);
	}

	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		this.device = null;
		manager = null;
		
		super.onDestroy();
	}

	/** {@inheritDoc} */
	@Override
	public void onDestroyView() {
		if (manager != null)
			manager.removeObserver(listener);

		super.onDestroyView();
	}

}
