/*
 * Hides the soft keyboard as soon as a view of AskPincodeFragment loses focus, using the
 * fragment's host activity.
 */
package com.dalvolix.libandroid.fragments;

import android.view.View;

import com.dalvolix.libandroid.item.AndroidUtils;

class FocusChangeListener implements View.OnFocusChangeListener {

	FocusChangeListener(final AskPincodeFragment activity) {
		this.activity = activity;
	}

	final AskPincodeFragment activity;

	@Override
	public void onFocusChange(final View view, final boolean hasFocus) {
		if (!hasFocus) {
			AndroidUtils.hideKeyboard(activity.getActivity(), view);
	    }
	}

}
