/*
 * Status screen showing the paired device key, without transport prefix, above a connection state
 * line. onCreateView inflates the layout and reads the key from the
 * LupiMgrFragmentBase_key_pairinfo argument; onPairResult turns result codes 2 to 5 into a status
 * line and ignores others. The view reference is cleared in onDestroyView, so results that arrive
 * later do nothing.
 */
package com.dalvolix.libandroid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvolix.res.R;
import com.dalvolix.libandroid.item.AndroidUtils;

public class WaitFragment extends PairingFragmentBase {

	private TextView statusView;

	@Override
	protected void onPairResult(int result) {
		// Results that arrive while no view exists, before creation or after destroy, are dropped.
		if (statusView != null) {
			String text = AndroidUtils.stripTransportPrefix(pairInfo);
			// For example, result 3 shows the stripped key, a newline, then Connected; codes
			// outside 2 to 5 leave the text unchanged.
			switch (result) {
			case 2:
				statusView.setText(text + "\n" + "Connecting...");
				break;
			case 3:
				statusView.setText(text + "\n" + "Connected");
				break;
			case 4:
				statusView.setText(text + "\n" + "Disconnecting");
				break;
			case 5:
				statusView.setText(text + "\n" + "Disconnected");
				break;
			}
		}
	}

	private String pairInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.lla_wait, container, false);
		statusView = (TextView) view.findViewById(R.id.textView);
		pairInfo = getArguments().getString("LupiMgrFragmentBase_key_pairinfo");
		return view;
	}

	@Override
	public void onDestroyView() {
		statusView = null;
		super.onDestroyView();
	}

}
