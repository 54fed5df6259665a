/*
 * Device callback for an utterance with no known phrase; it calls playSound with "ROM" and 99, the
 * value classifyUtterance returns for no match.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class SpeechNoMatchTask extends MessageDispatcher {

  final SpeechFragment fragment;

  SpeechNoMatchTask(SpeechFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void dispatchDevice(DeviceMessage device) {
    device.playSound("ROM", 99);
  }

}
