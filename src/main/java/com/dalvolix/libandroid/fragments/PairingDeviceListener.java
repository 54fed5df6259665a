/*
 * Forwards store item changes to a PairingFragmentBase. The new state is reported only for the
 * channel whose key equals the fragment's device key.
 */
package com.dalvolix.libandroid.fragments;

import com.dalvolix.api.Channel;
import com.dalvolix.api.Item;
import com.dalvolix.api.NoOpObserver;

class PairingDeviceListener extends NoOpObserver {

	final PairingFragmentBase owner;

	
	PairingDeviceListener(PairingFragmentBase owner) {
		super();
		this.owner = owner;
	}

	public void onDeviceUpdated(Channel item) {
		if (item != null) {
			if (owner.device != null) {
				if (item.getKey().equals(owner.device.getKey()) )
					owner.onPairResult(item.getState());
			}
		}
	}


	@Override
	public void onItemChanged(Item item) {
		// A changed item that is not a Channel throws at this cast.
		onDeviceUpdated((Channel)item);
	}
}
