package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class ChatStateCallback extends MessageDispatcher {
	final TimerClickListener owner;
	private final int sizeLimit;
	
	ChatStateCallback(TimerClickListener parent, int sizeLimit) {
		super();
		this.owner = parent;
		
		this.sizeLimit = sizeLimit;
	}

	@Override
	public void dispatchDevice(DeviceMessage msg) {
		msg.load();
		
		owner.owner.stateValue = msg.getValue(0);
		if (owner.owner.stateValue <= 0 && sizeLimit > 0) {
			msg.clearValue(0);
			msg.setValue(0, sizeLimit);
			owner.owner.refresh();
		} else {
			msg.setValue(0, 0);
			owner.owner.refresh();
		}
	}
}
