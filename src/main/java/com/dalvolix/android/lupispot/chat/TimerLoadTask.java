/*
 * Device callback that reads the LED timer at index 0 into the alarm fragment's alarmTime. It then
 * posts a TimerUiUpdater on the fragment's handler, passing itself as the task to repeat.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class TimerLoadTask extends MessageDispatcher {

  final AlarmFragment timer;

  TimerLoadTask(AlarmFragment timer) {
    this.timer = timer;
  }

  @Override
  public void dispatchDevice(DeviceMessage device) {
    int savedAlarm = device.getLedTimer(0);

    timer.alarmTime = savedAlarm;
    // The view update is posted to the fragment's handler rather than done inside the device
    // callback.
    timer.handler.post(new TimerUiUpdater(this, this));
  }
}
