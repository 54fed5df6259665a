/*
 * Ends the device talk mode; MicrophoneFragment sends it from onDestroyView so that recording
 * stops along with the view.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class StopRecordingCommand extends MessageDispatcher {
    final MicrophoneFragment topLevel;

    StopRecordingCommand(MicrophoneFragment topLevel) {
        this.topLevel = topLevel;
    }

    @Override
    public void dispatchDevice(final DeviceMessage device) {
        device.stopTalkMode();
    }
}
