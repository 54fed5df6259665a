/*
 * Flips the owner's recording flag at dispatch and starts or stops talk mode to match, so
 * successive clicks alternate between start and stop.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class ToggleRecordingCommand extends MessageDispatcher {
    final RecordClickListener owner;

    ToggleRecordingCommand(RecordClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void dispatchDevice(final DeviceMessage device) {
        owner.recording = !owner.recording;
        if (owner.recording) device.startTalkMode();
        else device.stopTalkMode();
    }
}
