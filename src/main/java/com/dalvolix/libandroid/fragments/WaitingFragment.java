/*
 * Shows the waiting layout with text taken from the fragment arguments.
 */
package com.dalvolix.libandroid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvolix.res.R;

public class WaitingFragment extends AbstractLupiFragment {

	protected TextView waitingView;

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.lla_wait, container, false);

		this.waitingView = (TextView) v.findViewById(R.id.textView);
		// The arguments must be set. If the text key is absent, the layout's own text stays.
		final String text = this.getArguments().getString("DefaultWaitFragment_key_waitingtext");
		if (text != null) {
			this.waitingView.setText(text);
		}

		return v;
	}

	/** {@inheritDoc} */
	@Override
	public void onDestroyView() {
		// Cleared so the fragment keeps no reference to its view after the view is destroyed.
		this.waitingView = null;

		super.onDestroyView();
	}

}
