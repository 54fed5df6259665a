/*
 * When dispatched, sets the pincode on the device message, passes it to the fragment's event
 * listener, and posts result 0 so the fragment finishes as connected.
 */
package com.dalvolix.libandroid.fragments;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class PincodeCallback extends MessageDispatcher {

	final PincodeFragment owner;
	private final String pincode;

	PincodeCallback(PincodeFragment owner, String pincode) {
		super();
		this.owner = owner;
		this.pincode = pincode;
	}

	/** {@inheritDoc} */
	@Override
	public void dispatchDevice(DeviceMessage device) {
		device.setPincode(this.pincode);
		owner.sendMessage(pincode);
		owner.postResult(0);
	}

}
