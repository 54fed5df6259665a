/*
 * When the channel dispatches, copies the named asset to a file through AndroidUtils, using the
 * PlaybackHandler's context, and uploads that file; PlaybackHandler uses it when the playlist has
 * no suffix.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;
import com.dalvolix.libandroid.item.AndroidUtils;

class AssetCallback extends MessageDispatcher {
    final PlaybackHandler owner;
    private final String name;

    AssetCallback(PlaybackHandler playbackHandler, String file) {
        owner = playbackHandler;
        name = file;
    }

    @Override
    public void dispatchDevice(DeviceMessage dm) {
        dm.upload(AndroidUtils.copyAssetToFileFrom(owner.context, name, 44L), 0);
    }
}
