/*
 * Hides the soft keyboard when the device name field loses focus. Gaining focus is ignored.
 */
package com.dalvolix.libandroid.fragments;

import android.view.View;

import com.dalvolix.libandroid.item.AndroidUtils;

class DeviceNameFocusListener implements View.OnFocusChangeListener {

	final DeviceEditorFragment owner;

	DeviceNameFocusListener(DeviceEditorFragment owner) {
		super();
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus == false) {
			AndroidUtils.hideKeyboard(this.owner.getActivity(), v);
		}
	}

}
