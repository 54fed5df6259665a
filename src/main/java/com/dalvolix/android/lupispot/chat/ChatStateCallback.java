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
		owner.owner.alarmTime = msg.queryC(0);
		if (owner.owner.alarmTime <= 0 && sizeLimit > 0) {
			msg.setMode(0);
			msg.setParam(0, sizeLimit);
			owner.owner.connect();
		} else {
			msg.setParam(0, 0);
			owner.owner.connect();
		}
	}
}
