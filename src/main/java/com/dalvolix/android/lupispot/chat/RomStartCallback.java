/*
 * Plays "rom" sound 321 when dispatched; PlayClickListener queues one for each toy-button click
 * after mounting.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class RomStartCallback extends MessageDispatcher {
    final PlayClickListener owner;

    RomStartCallback(PlayClickListener playClickListener) {
        owner = playClickListener;
    }

    @Override
    public void dispatchDevice(DeviceMessage dm) {
        dm.play(321, "rom", 0, true, true, 50);
    }
}
