/*
 * Handles taps on the second toy button while no toy session exists. It lists the stored LUPI
 * devices other than the chat session's own and shows them in a picker that can be cancelled,
 * whose choice goes to DeviceSelectListener. When no other device is stored, it shows an error
 * dialog that cannot be cancelled instead.
 */
package com.dalvolix.android.lupispot.chat;

import android.app.AlertDialog;
import android.view.View;

import com.dalvolix.android.ubitalkie.techdemo.R;
import com.dalvolix.bridge.Descriptor;
import com.dalvolix.bridge.StoreManager;
import com.dalvolix.core.Logger;

import java.util.ArrayList;
import java.util.List;

class ToyButtonListener implements View.OnClickListener {
	
	final GreetingsChatFragment fragment;
	
	ToyButtonListener(GreetingsChatFragment fragment) {
		this.fragment = fragment;
	}
	       
	@Override
	public void onClick(View arg0) {
		// Once a toy session exists, this listener ignores taps.
		if (fragment.toySession == null) {
			List idList = StoreManager.getInstance().listKeys("LUPI");
			// The chat session's own device is removed from the list so it cannot be picked as its
			// own partner.
			idList.remove(fragment.pairInfo);
			if (idList.size() > 0) {
				List nameList = new ArrayList();
				for (int i = 0; i < idList.size(); i++)
				{
					Object id = idList.get(i);
					Descriptor desc = StoreManager.getInstance().describe(id);
					nameList.add(desc);
				}
				
				if (nameList.size() > 0)
				{
					String[] items = new String[nameList.size()];
					for (int i = 0; i < nameList.size(); i++)
					{
						Descriptor desc = (Descriptor) nameList.get(i);
						// Each item shows the group, a newline, and the scope without the LUPI_BT@
						// prefix. nameList keeps the same order, so the picked index maps back to
						// the right descriptor.
						items[i] = String.valueOf(desc.group) + "\n  " + desc.scope.replace("LUPI_BT@", "");
						Logger.log(fragment.tag, items[i]);
					}
		            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		            builder.setTitle("Select").setCancelable(true)
		            .setItems(items, new DeviceSelectListener(this, nameList))
		            .setOnCancelListener(new DialogCancelListener(this));
		            AlertDialog dialog = builder.create();
		            dialog.show();
		            return;
				}
			}
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setTitle(R.string.lla_dialog_title_error)
            		.setMessage(R.string.dialog_message_no_available2)
            		.setCancelable(false)
            		.setPositiveButton(android.R.string.ok, new DialogOkListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();
		}
	}
}
