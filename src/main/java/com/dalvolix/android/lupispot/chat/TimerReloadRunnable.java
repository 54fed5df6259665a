/*
 * Runs 900 ms after a UI update while the alarm is on, passing the stored reload task back to the
 * fragment's device channel so the timer is read and shown again. The cycle repeats until the
 * alarm reads 0 or the fragment is marked destroyed.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.MessageDispatcher;

// Abort when the timer is destroyed
class TimerReloadRunnable implements Runnable {

  final TimerUiUpdater uiUpdater;
  private final MessageDispatcher reloadTask;

  TimerReloadRunnable(TimerUiUpdater uiUpdater, MessageDispatcher reloadTask) {
    this.uiUpdater = uiUpdater;
    this.reloadTask = reloadTask;
  }

  @Override
  public void run() {
    if (!uiUpdater.loadTask.timer.destroyed) {
      uiUpdater.loadTask.timer.device.setListener(reloadTask);
    }
  }

}
