/*
 * Pauses the device stream; PlayToggleListener sends it on every uncheck, whether or not playback
 * was started.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class PauseCommand extends MessageDispatcher {
    final PlayToggleListener owner;

    PauseCommand(PlayToggleListener owner) {
        this.owner = owner;
    }

    @Override
    public void dispatchDevice(final DeviceMessage device) {
        device.pauseStream();
    }
}
