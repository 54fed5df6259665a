/*
 * Keyboard action handler for the pincode field that submits the pincode through
 * AskPincodeFragment.submitPincode.
 */
package com.dalvolix.libandroid.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {

	EditorActionListener(final AskPincodeFragment activity) {
		this.activity = activity;
	}

	final AskPincodeFragment activity;
	
	@Override
	public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
		// Accepts the search or done IME action, or an Enter key-down; any of these is refused
		// while Shift is held, and a null key event counts as Shift not held. Returning true marks
		// the action consumed.
		final boolean success =
			((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE)
			|| (keyEvent != null) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyEvent != null) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))
			&& ((keyEvent == null) || !keyEvent.isShiftPressed());
		if (success) {
			activity.submitPincode();
	        return true;
	    }
	    return false;
	}

}
