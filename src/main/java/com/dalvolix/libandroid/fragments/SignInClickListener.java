/*
 * Button click handler that submits the pincode of AskPincodeFragment, the same path the keyboard
 * action takes.
 */
package com.dalvolix.libandroid.fragments;

import android.view.View;

class SignInClickListener implements View.OnClickListener {

	SignInClickListener(final AskPincodeFragment activity) {
		this.activity = activity;
	}

	final AskPincodeFragment activity;
	
	@Override
	public void onClick(final View view) {
		activity.submitPincode();
	}

}
