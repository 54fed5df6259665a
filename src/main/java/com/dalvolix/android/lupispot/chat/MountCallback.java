/*
 * First device callback after a successful connection: it mounts a storage region, refreshes the
 * chat fragment's sound list, then posts EnableButtonRunnable.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;
import com.dalvolix.core.Logger;

class MountCallback extends MessageDispatcher {
    final ConnectionHandler owner;

    MountCallback(ConnectionHandler connectionHandler) {
        owner = connectionHandler;
    }

    @Override
    public void dispatchDevice(DeviceMessage dm) {
        int fs = dm.getStorageSize();
        // Rounds the space above 49152 down to a multiple of 4096; for example, a size of 100000
        // gives 50848 / 4096 = 12, so start = 49152.
        int start = ((fs - 49152) / 4096) * 4096;
        Logger.log(owner.fragment.tag, "mount info: 49152, " + start);
        String info = 49152 + ", " + start;
        dm.mount(info, false);
        owner.fragment.refreshSounds();
        owner.fragment.handler.post(new EnableButtonRunnable(this));
    }
}
