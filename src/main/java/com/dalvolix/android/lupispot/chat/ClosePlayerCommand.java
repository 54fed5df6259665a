/*
 * Stops the device stream when MusicFragment's view is destroyed, since the fragment hands this
 * command to its session in onDestroyView.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class ClosePlayerCommand extends MessageDispatcher {
    final MusicFragment fragment;

    ClosePlayerCommand(MusicFragment self) {
        fragment = self;
    }

    @Override
    public void dispatchDevice(final DeviceMessage device) {
        device.stopStream();
    }
}
