/*
 * Shows the waiting layout with the text "Searching" until the manager list loads. Each loaded
 * entry then appears on its own line with its transport prefix stripped.
 */
package com.dalvolix.libandroid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvolix.res.R;
import com.dalvolix.core.Logger;
import com.dalvolix.libandroid.item.AndroidUtils;

import java.util.Iterator;
import java.util.List;

public class SearchingFragment extends AbstractLupiManagerListFragment {

	private static boolean debugEnabled = false;
	private TextView statusView;

	/** {@inheritDoc} */
	@Override
	protected void onItemsLoaded(@SuppressWarnings("rawtypes") List items) {
		// Two entries A and B give "A\nB\n", with a trailing newline. An empty list clears the
		// text.
		String status = "";

		final Iterator iter = items.iterator();
		while (iter.hasNext()) {
			// Each entry must be a String, or this cast throws.
			final String value = (String) iter.next();
			status += AndroidUtils.stripTransportPrefix(value) + '\n';
		}
		this.statusView.setText(status);
	}

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (debugEnabled) {
			Logger.log(tag, "onCreateView");
		}

		final View v = inflater.inflate(R.layout.lla_wait, container, false);

		this.statusView = (TextView) v.findViewById(R.id.textView);

		this.statusView.setText("Searching");

		return v;
	}

	/** {@inheritDoc} */
	@Override
	public void onDestroyView() {
		// onItemsLoaded must not run after this point, because it writes to statusView.
		this.statusView = null;

		super.onDestroyView();
	}

}
