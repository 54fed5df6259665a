package com.dalvolix.blockfs;

import com.dalvolix.storage.DeviceSession;

public class CodedCommand {
  final int code;
  final DeviceSession channel;
  private Boolean result;

  public CodedCommand(int code, DeviceSession channel) {
    this.code = code;
    this.channel = channel;
  }

  public synchronized void setResult(boolean result) {
    this.result = Boolean.valueOf(result);
    notifyAll();
  }

  // waits up to five seconds for a result; false when none arrived
  public synchronized boolean awaitResult() {
    if (this.result != null) {
      return this.result.booleanValue();
    }
    try {
      wait(5000L);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      this.result = Boolean.valueOf(false);
      return this.result.booleanValue();
    }

    return this.result != null ? this.result.booleanValue() : false;
  }
}
