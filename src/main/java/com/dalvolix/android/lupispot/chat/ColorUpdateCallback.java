/*
 * Sets the device LED line to a color and keeps resending while ColorFragment.pendingColor holds a
 * newer value, so a burst of picker events collapses into one callback chain.
 */
package com.dalvolix.android.lupispot.chat;

import android.graphics.Color;

import com.dalvolix.api.Channel;
import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class ColorUpdateCallback extends MessageDispatcher {
    final ColorFragment owner;
    int color;

    ColorUpdateCallback(ColorFragment colorFragment, int i) {
        owner = colorFragment;
        color = i & 0x00FFFFFF;
    }

    @Override
    public void dispatchDevice(DeviceMessage dm) {
        dm.stop();
        // Each 8-bit channel is shifted right by 4, giving a level from 0 to 15 (0xFF becomes 15);
        // the channels are passed blue, then green, then red.
        dm.setLedLine(0, 0, 62, 255, Color.blue(color) >> 4, Color.green(color) >> 4,
                Color.red(color) >> 4);
        // If pendingColor still equals the color just sent, it is reset to -1 and the chain ends;
        // otherwise a newer color arrived, so this same callback is queued again with it.
        if (!owner.pendingColor.compareAndSet(color, -1)) {
            color = owner.pendingColor.get();
            Channel connection = owner.connection;
            if (connection != null)
                connection.setListener(this);
        }
    }
}
