/*
 * Once the first toy's channel delivers a device message, tells that message to play with fixed
 * arguments, the same call used by MountSendCallback and RomSendCallback.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class ChatSendCallback extends MessageDispatcher {
    final ChatSendClickListener owner;

    ChatSendCallback(ChatSendClickListener chatSendClickListener) {
        owner = chatSendClickListener;
    }

    @Override
    public void dispatchDevice(DeviceMessage message) {
        message.play(0x141, "rom", 0, true, true, 50);
    }
}
