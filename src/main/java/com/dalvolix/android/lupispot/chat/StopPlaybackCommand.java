/*
 * Stops the device stream for the stop button; it makes the same device call as ClosePlayerCommand
 * but is owned by StopClickListener.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class StopPlaybackCommand extends MessageDispatcher {
    final StopClickListener owner;

    StopPlaybackCommand(StopClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void dispatchDevice(final DeviceMessage device) {
        device.stopStream();
    }
}
