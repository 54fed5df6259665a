package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.MessageDispatcher;

// Abort when the timer is destroyed
class TimerSendRunnable implements Runnable {

  final TimerUiUpdater uiUpdater;
  private final MessageDispatcher sendTask;

  TimerSendRunnable(TimerUiUpdater uiUpdater, MessageDispatcher sendTask) {
    this.uiUpdater = uiUpdater;
    this.sendTask = sendTask;
  }

  @Override
  public void run() {
    if (!uiUpdater.loadTask.timer.destroyed) {
      uiUpdater.loadTask.timer.device.setListener(sendTask);
    }
  }

}
