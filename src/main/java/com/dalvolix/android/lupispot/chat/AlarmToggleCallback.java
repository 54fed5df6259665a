/*
 * Toggles LED timer 0 on a device: a reading of zero or less with a positive alarmSeconds starts
 * the timer at alarmSeconds, and any other reading sets it to 0. The alarm is reloaded after
 * either case.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class AlarmToggleCallback extends MessageDispatcher {
	final TimerClickListener owner;
	private final int alarmSeconds;
	
	AlarmToggleCallback(TimerClickListener parent, int alarmSeconds) {
		super();
		this.owner = parent;
		
		this.alarmSeconds = alarmSeconds;
	}

	@Override
	public void dispatchDevice(DeviceMessage msg) {
		owner.owner.alarmTime = msg.getLedTimer(0);
		if (owner.owner.alarmTime <= 0 && alarmSeconds > 0) {
			msg.setLedOff(0);
			msg.setLedTimer(0, alarmSeconds);
			owner.owner.loadAlarm();
		} else {
			msg.setLedTimer(0, 0);
			owner.owner.loadAlarm();
		}
	}
}
