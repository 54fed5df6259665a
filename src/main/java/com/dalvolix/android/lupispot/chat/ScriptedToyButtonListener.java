/*
 * Lets the user pick a toy device while the fragment has no toy session. It lists the stored keys
 * under "LUPI", drops the chat's own pair key, and shows a dialog of the remaining devices. If no
 * device is left, it shows an error dialog instead. ToySelectListener handles the choice.
 */
package com.dalvolix.android.lupispot.chat;

import android.app.AlertDialog;
import android.view.View;

import com.dalvolix.android.ubitalkie.techdemo.R;
import com.dalvolix.bridge.DataStore;
import com.dalvolix.bridge.Descriptor;
import com.dalvolix.bridge.StoreManager;
import com.dalvolix.core.Logger;

import java.util.ArrayList;
import java.util.List;

class ScriptedToyButtonListener implements View.OnClickListener {
	final ScriptedChatFragment fragment;
	ScriptedToyButtonListener(ScriptedChatFragment frag) {
		fragment = frag;
	}
	@Override
	public void onClick(View view) {
		// Once a toy has been chosen, further clicks do nothing.
		if (fragment.toySession == null) {
			DataStore lookup = StoreManager.getInstance();
			List scopes = lookup.listKeys("LUPI");

			// Removing the pair key keeps the paired chat device out of the toy choices.
			scopes.remove(fragment.pairInfo);
			if (scopes.size() > 0) {
				List descriptors = new ArrayList();
				for (int i = 0; i < scopes.size(); i++) {
					Object scope = scopes.get(i);
					Descriptor d = lookup.describe(scope);
					descriptors.add(d);
				}
				if (descriptors.size() > 0) {
					String cs [] = new String [descriptors.size()];
					for (int i = 0; i < descriptors.size(); i++) {
						Descriptor d = (Descriptor)descriptors.get(i);
						// Each item shows the group, then the scope without its "LUPI_BT@" prefix
						// on an indented second line. Items follow the order of descriptors, which
						// ToySelectListener indexes by position.
						cs[i] = d.group + "\n  " + d.scope.replace("LUPI_BT@","");
						Logger.log(fragment.tag, cs[i]);
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
					builder.setTitle("Select")
					.setCancelable(true)
					.setItems(cs, new ToySelectListener(this,descriptors))
					.setOnCancelListener(new ToyDialogCancelListener(this));
					AlertDialog alert = builder.create();
					alert.show();
					return;
				}
			}
			AlertDialog.Builder b = new AlertDialog.Builder(fragment.getActivity());
			b.setTitle(R.string.lla_dialog_title_error)
			.setMessage(R.string.dialog_message_no_available2)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, new ToyDialogOkListener(this));
			AlertDialog alertD = b.create();
			alertD.show();
		}
	}
}
