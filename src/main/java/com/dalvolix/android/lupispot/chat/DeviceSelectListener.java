/*
 * Handles a choice in the device picker by opening a toy session for the chosen device and linking
 * it to the chat session.
 */
package com.dalvolix.android.lupispot.chat;

import android.content.DialogInterface;

import com.dalvolix.bridge.Descriptor;
import com.dalvolix.core.Logger;

import java.util.List;

class DeviceSelectListener implements DialogInterface.OnClickListener
{
	final ToyButtonListener parent;
	private final List devices;

	DeviceSelectListener(ToyButtonListener parent, List deviceNames) {
		this.parent = parent;
		this.devices = deviceNames;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
    	// which indexes devices directly, because the picker items were built in the same order as
    	// this list.
    	Logger.log(parent.fragment.tag, "select: " + ((Descriptor) devices.get(which)).scope);
    	parent.fragment.toySession = new ToySession(parent.fragment, ((Descriptor) devices.get(which)).scope);
    	parent.fragment.chatSession.attachPeer(parent.fragment.toySession);
	}
}
