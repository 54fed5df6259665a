/*
 * Store observer that turns state changes of the selected channel and scan results into
 * PairActivity events. Every changed item is treated as a Channel, and only the one whose key
 * equals pairedAddress is looked at. A connected state checks the pincode when pinRequired is set,
 * a disconnect or upgrade state is forwarded, and other states are ignored. Snapshots go to the
 * subclass's onDeviceFound, and onClosed ends the scan screen.
 */
package com.dalvolix.libandroid.fragments;

import com.dalvolix.api.Channel;
import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.Item;
import com.dalvolix.api.NoOpObserver;
import com.dalvolix.api.Snapshot;
import com.dalvolix.core.Logger;

import java.util.List;

class PairStateListener extends NoOpObserver {
	
	PairStateListener(final PairActivity activity) {
		this.activity = activity;
	}
	
	final PairActivity activity;

	@Override
	public void onItemChanged(Item item) {
		onConnectionChanged((Channel) item);
	}

	@Override
	public void onItemsReplaced(List list) {
	}
	

	public void onConnectionChanged(Channel channel) {
		// A null pairedAddress never matches, so nothing is reported before a device is selected.
		if ((channel != null) && channel.getKey().equals(activity.pairedAddress)) {
			switch (channel.getState()) {
				case 3: { // CONNECTED:
					if (activity.pinRequired) {
						String pin = ((DeviceMessage) channel.current()).getPincode();
						// An empty device pincode asks the user to set one; a pin differing from
						// the stored one asks for a check; a match connects directly.
						if(pin.equals("")) {
							activity.handleEvent(PairEvent.PINSETTING);
						} else {
							if (!pin.equals(activity.getStoredPin(channel))) { 
								activity.handleEvent(PairEvent.PINCHECKING);
							} else {
								activity.handleEvent(PairEvent.CONNECTED);
							}
						}
					} else {
						activity.handleEvent(PairEvent.CONNECTED);
					}
				}
				break;
				case 5: { // DISCONNECTED:
					activity.handleEvent(PairEvent.DISCONNECTED);
				}
				break;
				case 6:
				case 8: { // UPGRADING:
					activity.handleEvent(PairEvent.UPQRADING);
				}
				break;
				default:
			}
		}
	}

	@Override
	public void onSnapshot(Snapshot pairing) {
		if (PairActivity.debug)
			Logger.log(PairActivity.TAG, "found " + pairing.getItem().getKey());
		activity.onDeviceFound(pairing);
	}

	@Override
	public void onClosed() {
		if (PairActivity.debug)
			Logger.log(PairActivity.TAG, "scan completed.");
		activity.handleEvent(PairEvent.SCANSTOP);
	}

}
