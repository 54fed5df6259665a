/*
 * Sets the picker's hour to owner.owner.secondsInDay divided by 3600, truncated (45000 gives 12),
 * and forces minutes to 0.
 */
package com.dalvolix.android.lupispot.chat;

import android.widget.TimePicker;

class TimeUpdater implements Runnable
{
	final TimeChangeListener owner;
	private final TimePicker timePicker;

	TimeUpdater(TimeChangeListener owner, TimePicker timePicker)
	{
		this.owner = owner;
		this.timePicker = timePicker;
	}

	@Override
	public void run()
	{
		// Keep M on zero
		timePicker.setCurrentHour( owner.owner.secondsInDay / 3600);
		timePicker.setCurrentMinute( 0);
	}
}
