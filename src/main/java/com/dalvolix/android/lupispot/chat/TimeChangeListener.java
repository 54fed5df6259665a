/*
 * Posts a TimeUpdater only when hour*60+minute exceeds the owner's secondsInDay/60; for example,
 * 14:30 gives 870 minutes.
 */
package com.dalvolix.android.lupispot.chat;

import android.os.Handler;
import android.widget.TimePicker;

class TimeChangeListener implements TimePicker.OnTimeChangedListener {

    final AlarmFragment owner;

    TimeChangeListener(AlarmFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeChanged(TimePicker lupiTime, int hour, int minute) {
        if (hour * 60 + minute > owner.secondsInDay / 60) {
            new Handler().post(new TimeUpdater(this, lupiTime));
        }
    }

}
