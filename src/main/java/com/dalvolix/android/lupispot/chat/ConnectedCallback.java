/*
 * Runs once the second toy's channel delivers a device message. It mounts a storage range derived
 * from the reported size, ensures the fragment's session, then posts ShowButtonRunnable to reveal
 * the chat button.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;
import com.dalvolix.core.Logger;

class ConnectedCallback extends MessageDispatcher {

    final ConnectingDevice owner;

    ConnectedCallback(ConnectingDevice connectingDevice) {
        this.owner = connectingDevice;
    }

    @Override
    public void dispatchDevice(DeviceMessage message) {
        int status = message.getStorageSize();
        // Rounds the space above 0xc000 down to a multiple of 0x1000: a size of 0x1F800 gives
        // 0x13800, then 0x13000.
        int offset = ((status - 0xc000) / 0x1000) * 0x1000;
        int offset2 = 0xc000;
        Logger.log(owner.owner.tag, "mount info: " + offset2 + ", " + offset);
        message.mount(offset2 + ", " + offset, false);
        owner.owner.ensureSession();
        owner.owner.handler.post(new ShowButtonRunnable(this));
    }
}
