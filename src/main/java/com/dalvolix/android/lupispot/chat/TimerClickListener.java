/*
 * Sends an alarm time from AlarmFragment's time picker to the device through AlarmToggleCallback
 * when clicked.
 */
package com.dalvolix.android.lupispot.chat;

import android.view.View;

class TimerClickListener implements View.OnClickListener {
    final AlarmFragment owner;

    TimerClickListener(AlarmFragment alarmFragment) {
        owner = alarmFragment;
    }

    @Override
    public void onClick(View v) {
        // Without a device, the click is ignored.
        if (owner.device == null)
            return;
        // For example, 07:30 gives (7 * 60 + 30) * 60 = 27000 seconds; values range from 0 to
        // 86340.
        int hourOfDay = owner.timePicker.getCurrentHour().intValue();
        int minute = owner.timePicker.getCurrentMinute().intValue();

        // get total seconds from 00:00
        int seconds = (hourOfDay * 60 + minute) * 60;
        owner.device.setListener(new AlarmToggleCallback(this, seconds));
    }
}
