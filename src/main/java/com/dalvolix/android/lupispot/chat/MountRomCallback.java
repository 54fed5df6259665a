/*
 * Dispatcher installed by MountClickListener. It sends the same fixed play request as
 * GreetingsRomSendCallback for each device message.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class MountRomCallback extends MessageDispatcher {
	final MountClickListener listener;
	MountRomCallback(MountClickListener listener) {
		super();
		this.listener = listener;
	}
	
	@Override
	public void dispatchDevice(DeviceMessage msg) {
		msg.play(321, "rom", 0, true, true, 50);
	}
}
