/*
 * Resumes the paused device stream; PlayToggleListener sends it on any check after the first one
 * of a playback.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class ResumeCommand extends MessageDispatcher {
    final PlayToggleListener owner;

    ResumeCommand(PlayToggleListener owner) {
        this.owner = owner;
    }

    @Override
    public void dispatchDevice(final DeviceMessage device) {
        device.resumeStream();
    }
}
