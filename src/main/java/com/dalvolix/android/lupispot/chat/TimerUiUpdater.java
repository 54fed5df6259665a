package com.dalvolix.android.lupispot.chat;

import com.dalvolix.android.ubitalkie.techdemo.R;
import com.dalvolix.api.MessageDispatcher;

class TimerUiUpdater implements Runnable {

  final TimerLoadTask loadTask;
  private final MessageDispatcher reloadTask;

  TimerUiUpdater(TimerLoadTask loadTask, MessageDispatcher reloadTask) {
    this.loadTask = loadTask;
    this.reloadTask = reloadTask;
  }

  @Override
  public void run() {
    // If the view is already destroyed, abort timer setup
    if (loadTask.timer.destroyed) {
      return;
    }

    // Update time picker's view
    loadTask.timer.timePicker.setIs24HourView(true);
    // alarmTime is in seconds and is capped at secondsInDay. For example, 45296 s shows as 12:34.
    if (loadTask.timer.alarmTime > loadTask.timer.secondsInDay) {
      loadTask.timer.alarmTime = loadTask.timer.secondsInDay;
    }
    loadTask.timer.timePicker.setCurrentHour(loadTask.timer.alarmTime / 3600);
    loadTask.timer.timePicker.setCurrentMinute(loadTask.timer.alarmTime / 60 % 60);

    // Update status text, with the alarmTime value appended
    if (loadTask.timer.alarmTime > 0) {
      String s = loadTask.timer.getText(R.string.tv_timer_status_on).toString();
      s = s + "\n" + loadTask.timer.alarmTime;
      loadTask.timer.statusText.setText(s);

      // The alarm is on, so read it again after a 900ms delay
      loadTask.timer.handler.postDelayed(new TimerReloadRunnable(this, reloadTask), 900);
    } else {
      loadTask.timer.statusText.setText(R.string.tv_timer_status_off);
    }
  }

}
