package com.dalvolix.libandroid.fragments;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class NameListener extends MessageDispatcher {
	
	NameListener(final PincodeActivity activity) {
		this.activity = activity;
	}

	final PincodeActivity activity;

	@Override
	public void dispatchDevice(final DeviceMessage message) {
		final String pincode = message.getText() ;
		activity.setPincode(pincode);
		activity.finishWith(0);
	}

}
