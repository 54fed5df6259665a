package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.j.dispatch.ProtocolException;

public final class CodedCommandQueue implements Runnable {
  private CodedCommand[] slots;
  private volatile boolean stopped = false;
  private Thread worker;

  public CodedCommandQueue() {
    this.slots = new CodedCommand[1];
    this.slots[0] = null;

    this.worker = new Thread(this);
    this.worker.start();
  }

  // each of the four low bits of the code switches one LED on (flash) or off
  private void sendCodes(CodedCommand command) throws ProtocolException {
    for (int i = 0; i < 4; i++) {
      if ((command.code >> i & 0x1) == 1) {
        command.channel.getDevice().setLedFlash((byte) i, (byte) 0, (byte) 0);
      } else {
        command.channel.getDevice().setLedOff((byte) i);
      }
    }
  }

  private void sendPulse(CodedCommand command)
  {
    try {
      command.channel.getDevice().setGpioStatus((byte) 1, false);
      command.channel.getDevice().setGpioStatus((byte) 1, true);
    }
    catch (ProtocolException ignore)
    {
    }
  }

  public void stop()
  {
    this.stopped = true;
    this.worker.interrupt();
  }

  public void submit(CodedCommand command) {
    synchronized (this.slots) {
      if (this.slots[0] == null) {
        this.slots[0] = command;
        this.slots.notify();
      } else {
        command.setResult(false);
      }
    }
  }

  public CodedCommand takeNext() {
    CodedCommand command = null;
    synchronized (this.slots) {
      if (this.slots[0] == null) {
        try {
          this.slots.wait();
        } catch (InterruptedException e) {
          Logger.logException(CodedCommandHandler.TAG, e);
          return command;
        }
      }
      command = this.slots[0];
      this.slots[0] = null;
    }

    return command;
  }

  public boolean submitAndAwait(CodedCommand command) {
    submit(command);
    return command.awaitResult();
  }

  public void run() {
    while (!this.stopped) {
      CodedCommand command = takeNext();
      if (command != null) {
        Logger.log(CodedCommandHandler.TAG, "Fetch code=" + command.code);
        try {
          sendCodes(command);
        }
        catch (ProtocolException ignore)
        {
          command.setResult(false);
          continue;
        }
        CodeCompletionListener listener = new CodeCompletionListener(this, command);
        command.channel.addStatusListener(listener);
        command.channel.setActActive(true);

        sendPulse(command);

        boolean result = command.awaitResult();
        Logger.log(CodedCommandHandler.TAG, "Got ACT(" + result + ")");

        command.channel.setActActive(false);
        command.channel.removeStatusListener(listener);
      }
    }
  }
}
