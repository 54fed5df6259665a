package com.dalvolix.libandroid.fragments;

import android.view.View;

class ClickListener implements View.OnClickListener {

	ClickListener(final PincodeActivity activity) {
		this.activity = activity;
	}

	final PincodeActivity activity;
	
	@Override
	public void onClick(final View view) {
		activity.submitPincode();
	}

}
