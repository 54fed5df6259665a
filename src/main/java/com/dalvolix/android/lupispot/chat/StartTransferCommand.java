/*
 * Starts device play with fixed arguments, then sends message 4 to the parent UploadHandler, which
 * must already be set through setParent.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class StartTransferCommand extends MessageDispatcher {
    final UploadHandler owner;

    StartTransferCommand(UploadHandler owner) {
        this.owner = owner;
    }

    @Override
    public void dispatchDevice(final DeviceMessage device) {
        device.play(0, "usr", 0, true, true, 50);
        owner.parent.sendMessage(owner.obtainMessage(4));
    }
}
