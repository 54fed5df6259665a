/*
 * Once the connected second toy's channel delivers a device message, plays on it with the same
 * fixed arguments used in ChatSendCallback and RomSendCallback.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class MountSendCallback extends MessageDispatcher {
    final ButtonClickListener owner;

    MountSendCallback(ButtonClickListener buttonClickListener) {
        this.owner = buttonClickListener;
    }

    @Override
    public void dispatchDevice(DeviceMessage message) {
        message.play(0x141, "rom", 0, true, true, 50);
    }
}
