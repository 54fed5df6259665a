/*
 * Uploads one file to the device when the channel dispatches; PlaybackHandler creates it with the
 * merged WAV file for the next entry when a suffix is set.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

import java.io.File;

class FileCallback extends MessageDispatcher {
    final PlaybackHandler owner;
    private final File file;

    FileCallback(PlaybackHandler playbackHandler, File track) {
        owner = playbackHandler;
        file = track;
    }

    @Override
    public void dispatchDevice(DeviceMessage dm) {
        dm.upload(file, 0);
    }
}
