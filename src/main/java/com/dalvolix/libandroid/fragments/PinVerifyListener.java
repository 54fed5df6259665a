/*
 * Checks each pincode a device message carries against the one given at construction: a match is
 * passed on and finishes the fragment with 0, while mismatches are counted in the fragment's
 * attempts.
 */
package com.dalvolix.libandroid.fragments;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class PinVerifyListener extends MessageDispatcher {

	PinVerifyListener(final AskPincodeFragment activity, final String mPincode) {
		this.activity = activity;
		this.expectedPin = mPincode;
	}

	final AskPincodeFragment activity;

	private final String expectedPin;
	
	@Override
	public void dispatchDevice(final DeviceMessage message) {
		final String text = message.getPincode() ;
		if (text.equals(expectedPin)) {
			activity.sendMessage(text);
			activity.finishWith(0);
		} else {
			// The post-increment compares the old count, so finishWith(2) fires once the count was
			// already 3 before this mismatch; starting from 0 that is the fourth mismatch.
			if (activity.attempts++ >= 3) {
				activity.finishWith(2);
			}
		}
	}

}
