/*
 * Asks for a pincode on a timed screen that finishes as disconnected after 60 seconds. onConfirm
 * runs when the selected device button is pressed. A pincode of at least six characters goes to
 * the device through PincodeCallback, and a shorter one shows an alert. The busy flag blocks
 * repeat confirms.
 */
package com.dalvolix.libandroid.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalvolix.res.R;
import com.dalvolix.libandroid.item.AndroidUtils;

public class PincodeFragment extends TimedFragmentBase {

	private EditText pincodeField;
	/**
	 * Set on each accepted confirm. Only the alert's OK handler clears it, so after a successful
	 * send further presses are ignored.
	 */
	boolean busy;

	
	public PincodeFragment() {
		this.setTimeout(60000);
	}

	/** {@inheritDoc} */
	@Override
	protected final void onConfirm() {
		if (false == this.busy) {
			this.busy = true;
			final String pincode = pincodeField.getText().toString();
			// The length is counted on the raw text, so "12345" shows the alert and "123456" is
			// sent.
			if (pincode.length() >= 6) {
				sendCommand(new PincodeCallback(this, pincode));
			} else {
				final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

				alertDialog.setTitle(R.string.lla_dialog_title_information);
				alertDialog.setMessage(getText(R.string.lla_sp_dialog_message_Please_input_at_least_x_characters));

				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(android.R.string.ok),
						new PincodeAlertClickListener(this));

				alertDialog.show();
			}
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.lla_set_pincode, container, false);
	
		this.pincodeField = (EditText) AndroidUtils.findView(v, R.id.lla_sp_et_set_pincode);
	
		this.pincodeField.setOnFocusChangeListener(new PincodeFocusListener(this));
	
		return v;
	}

}
