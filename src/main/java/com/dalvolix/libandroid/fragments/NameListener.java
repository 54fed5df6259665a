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
		final String pincode = message.getVersion() ;
		activity.sendMessage(pincode);
		activity.finishWith(0);
	}

}
