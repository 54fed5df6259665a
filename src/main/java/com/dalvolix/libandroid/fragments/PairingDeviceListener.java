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
				if (item.getLabel().equals(owner.device.getLabel()) )
					owner.onPairResult(item.getStatus());
			}
		}
	}


	@Override
	public void onItemAdded(Item item) {
		onDeviceUpdated((Channel)item);
	}
}
