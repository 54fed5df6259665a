/*
 * Asks for a PIN in a timed fragment whose constructor sets a timeout of 30 * 1000. The sign-in
 * button, the editor's Done action and focus changes are handed to listeners built with this
 * fragment. submitPincode sends the trimmed field text through sendCommand inside a
 * PinVerifyListener.
 */
package com.dalvolix.libandroid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.dalvolix.res.R;
import com.dalvolix.libandroid.item.AndroidUtils;

public class AskPincodeFragment
	extends TimedFragmentBase
	{
	int attempts;
	private EditText pincodeField;
	private Button signInButton;
	private boolean submitted;
	
	public AskPincodeFragment()
		{
		setTimeout(30 * 1000);
		}

	final void submitPincode()
		{
		// trim drops surrounding whitespace, so " 1234 " is sent as "1234". The field is read
		// directly, so this works only while the view exists.
		String pin = pincodeField.getText().toString().trim();
		sendCommand(new PinVerifyListener(this, pin));
		}

	
	@Override
	protected final void onConfirm()
		{
		// submitted is never reset, so only the first confirmation sends a StoredPinListener and
		// later ones are ignored.
		if (submitted)
			return;
		submitted = true;
		sendCommand(new StoredPinListener(this));
		}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
		View view = inflater.inflate(R.layout.lla_ask_pincode, container, false);
		signInButton = (Button)AndroidUtils.findView(view, R.id.lla_ap_btn_signin);
		pincodeField = (EditText)AndroidUtils.findView(view, R.id.lla_ap_et_pincode);
		pincodeField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		pincodeField.setOnEditorActionListener(new EditorActionListener(this));		
		pincodeField.setOnFocusChangeListener(new FocusChangeListener(this));		
		signInButton.setOnClickListener(new SignInClickListener(this));
		return view;
		}

	@Override
	public void onDestroyView()
		{
		super.onDestroyView();
		}
	}
