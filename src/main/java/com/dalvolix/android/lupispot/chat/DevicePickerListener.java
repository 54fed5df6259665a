/*
 * Handles a tap on the second toy button while no second session exists. It lists the stored
 * device keys, drops the first toy's own key, and offers the rest in a dialog whose choice goes to
 * DevicePickListener. With nothing left, it shows a non-cancelable error dialog instead.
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

class DevicePickerListener implements View.OnClickListener {
    final ChatFragment owner;

    DevicePickerListener(ChatFragment chatFragment) {
        this.owner = chatFragment;
    }

    @Override
    public void onClick(View v) {
        // Once a second session exists, taps are ignored here.
        if (null == owner.toyTwoSession) {
            List keyList = StoreManager.getInstance().listKeys("LUPI");
            // Removes the first toy so it cannot be paired with itself; this needs listKeys to
            // return a modifiable list.
            keyList.remove(owner.pairInfo);
            if (keyList.size() > 0) {
                List choiceList = new ArrayList();
                for (int g = 0; g < keyList.size(); g++) {
                    Object key = keyList.get(g);
                    choiceList.add(StoreManager.getInstance().describe(key));
                }
                // Always true when keyList is non-empty, since each key adds exactly one entry.
                if (choiceList.size() > 0) {
                    String[] choices = new String[choiceList.size()];
                    for (int g = 0; g < choiceList.size(); g++) {
                        Descriptor descriptor = (Descriptor) choiceList.get(g);
                        // Each row shows the group, a newline, then the indented scope without its
                        // "LUPI_BT@" prefix.
                        choices[g] = descriptor.group + "\n  " + descriptor.scope.replace("LUPI_BT@", "");
                        Logger.log(owner.tag, choices[g]);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
                    builder.setTitle("Select")
                            .setCancelable(true)
                            .setItems(choices, new DevicePickListener(this, choiceList))
                            .setOnCancelListener(new DevicePickCancelListener(this));

                    builder.create().show();
                    // Returning here skips the error dialog below.
                    return;
                }
            }
            // Reached only when no other device keys remain.
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
            builder.setTitle(R.string.lla_dialog_title_error)
                    .setMessage(R.string.dialog_message_no_available2)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new NoDeviceOkListener(this));
            builder.create().show();
        }
    }
}
