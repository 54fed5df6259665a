/*
 * Cancels the running device upload, and is sent only after the user confirms with OK in the
 * stop-upload dialog.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class StopUploadCommand extends MessageDispatcher {
    final ConfirmStopListener owner;

    StopUploadCommand(ConfirmStopListener owner) {
        this.owner = owner;
    }

    @Override
    public void dispatchDevice(final DeviceMessage device) {
        device.cancelUpload();
    }
}
