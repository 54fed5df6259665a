package com.dalvolix.blockfs;

import com.dalvolix.storage.StatusEvent;
import com.dalvolix.storage.StatusListener;

class CodeCompletionListener implements StatusListener {
  final CodedCommandQueue owner;
  private final CodedCommand command;

  CodeCompletionListener(CodedCommandQueue owner, CodedCommand command) {
    this.owner = owner;
    this.command = command;
  }

  public void onEvent(StatusEvent event) {
    if ((event.flags & 0x1) == 1)
      this.command.setResult(true);
  }

  public void onReset(StatusEvent event)
  {
  }
}
