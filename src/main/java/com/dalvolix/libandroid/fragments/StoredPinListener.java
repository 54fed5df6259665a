/*
 * Device message handler that takes whatever pincode the message carries without comparing it,
 * passes it on through sendMessage and finishes the fragment with result 0.
 */
package com.dalvolix.libandroid.fragments;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class StoredPinListener extends MessageDispatcher {
	
	StoredPinListener(final AskPincodeFragment activity) {
		this.activity = activity;
	}

	final AskPincodeFragment activity;

	@Override
	public void dispatchDevice(final DeviceMessage message) {
		final String pincode = message.getPincode() ;
		activity.sendMessage(pincode);
		activity.finishWith(0);
	}

}
