/*
 * Stops the device's current activity and then plays the preset id that
 * ColorFragment.onColorPicked chose, from the "rom" source.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class ColorSendCallback extends MessageDispatcher {
    final ColorFragment owner;
    private final int preset;

    ColorSendCallback(ColorFragment colorFragment, int i) {
        owner = colorFragment;
        preset = i;
    }

    @Override
    public void dispatchDevice(DeviceMessage dm) {
        dm.stop();
        dm.playSound("rom", preset);
    }
}
