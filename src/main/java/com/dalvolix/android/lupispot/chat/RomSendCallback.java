/*
 * Sends a play command with fixed arguments to the first toy in the scripted fragment once its
 * channel delivers a device message; PairedDeviceClickListener creates one on each tap.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class RomSendCallback extends MessageDispatcher {
    final PairedDeviceClickListener owner;

    RomSendCallback(PairedDeviceClickListener pairedDeviceClickListener) {
        this.owner = pairedDeviceClickListener;
    }

    @Override
    public void dispatchDevice(DeviceMessage message) {
        message.play(0x141, "rom", 0, true, true, 50);
    }
}
