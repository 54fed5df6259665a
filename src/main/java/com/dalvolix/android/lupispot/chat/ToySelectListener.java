/*
 * Handles a choice in the toy dialog by creating the toy session for the chosen scope and
 * attaching it to the chat session.
 */
package com.dalvolix.android.lupispot.chat;

import android.content.DialogInterface;

import com.dalvolix.bridge.Descriptor;
import com.dalvolix.core.Logger;

import java.util.List;

class ToySelectListener implements DialogInterface.OnClickListener
{
	private final List devices;
	final ScriptedToyButtonListener parent;
	ToySelectListener(ScriptedToyButtonListener p,List l) {
		parent = p;
		devices = l;
	}
	@Override
	public void onClick(DialogInterface di,int which) {
		Logger.log(parent.fragment.tag, "select: "+((Descriptor)devices.get(which)).scope);
		// The value of which is the item's position in the dialog, and the items were built in the
		// same order as devices.
		parent.fragment.toySession = new ConnectingDevice(parent.fragment,((Descriptor)devices.get(which)).scope);
		parent.fragment.chatSession.attachListener(parent.fragment.toySession);
	}
}
