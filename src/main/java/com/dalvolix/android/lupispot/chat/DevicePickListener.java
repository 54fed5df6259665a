/*
 * Handles a choice in the device dialog by creating the second toy's ConnectionHandler for the
 * chosen scope and binding it to the first toy's ChatSession.
 */
package com.dalvolix.android.lupispot.chat;

import android.content.DialogInterface;

import com.dalvolix.bridge.Descriptor;
import com.dalvolix.core.Logger;

import java.util.List;

class DevicePickListener implements DialogInterface.OnClickListener {

    final DevicePickerListener owner;
    private final List choiceList;

    DevicePickListener(DevicePickerListener devicePickerListener, List choiceList) {
        this.owner = devicePickerListener;
        this.choiceList = choiceList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes choiceList directly, because the dialog rows were built from it in the
        // same order.
        Logger.log(owner.owner.tag, "select: " + ((Descriptor) choiceList.get(which)).scope);
        owner.owner.toyTwoSession = new ConnectionHandler(owner.owner, ((Descriptor) choiceList.get(which)).scope);
        owner.owner.chatSession.bindTo(owner.owner.toyTwoSession);
    }
}
