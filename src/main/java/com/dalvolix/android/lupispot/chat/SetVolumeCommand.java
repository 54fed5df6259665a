/*
 * Sends the stream volume read from the fragment at dispatch time, not at creation, so the newest
 * slider value is used.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class SetVolumeCommand extends MessageDispatcher {
    final VolumeChangeListener owner;

    SetVolumeCommand(VolumeChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void dispatchDevice(final DeviceMessage device) {
        device.setStreamVolume(owner.fragment.volume);
    }
}
