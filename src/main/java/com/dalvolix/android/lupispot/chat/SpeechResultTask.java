/*
 * Device callback that plays the code chosen by SpeechFragment.classifyUtterance, passing "ROM"
 * and that code to playSound.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class SpeechResultTask extends MessageDispatcher {

  final SpeechFragment fragment;
  private final int resultCode;

  SpeechResultTask(SpeechFragment fragment, int resultCode) {
    this.fragment = fragment;
    this.resultCode = resultCode;
  }

  @Override
  public void dispatchDevice(DeviceMessage device) {
    device.playSound("ROM", resultCode);
  }

}
