/*
 * Hides the soft keyboard once the pincode field loses focus. Gaining focus is ignored.
 */
package com.dalvolix.libandroid.fragments;

import android.view.View;

import com.dalvolix.libandroid.item.AndroidUtils;

class PincodeFocusListener implements View.OnFocusChangeListener {

	final PincodeFragment owner;

	PincodeFocusListener(PincodeFragment owner) {
		super();
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus == false) {
			AndroidUtils.hideKeyboard(owner.getActivity(), v);
		}
	}

}
