/*
 * Device callback handed to the channel on the top-wall contact. It plays sound "usr" 0, then
 * posts LaunchAlphabetRunnable to the physics handler.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;
import com.dalvolix.core.Logger;

class PlaySfxTask extends MessageDispatcher {

  final CollisionListener listener;

  PlaySfxTask(CollisionListener listener) {
    this.listener = listener;
  }

  @Override
  public void dispatchDevice(DeviceMessage device) {
    Logger.log(listener.view.owner.tag, "play sfx");
    device.playSound("usr", 0);

    listener.view.owner.handler.post(new LaunchAlphabetRunnable(this));
  }

}
