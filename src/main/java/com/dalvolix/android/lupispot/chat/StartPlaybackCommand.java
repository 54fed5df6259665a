/*
 * Stops the device, copies the default file into a new temp file recorded as the fragment's
 * repackedFile, and streams that copy with a callback that resets the UI when done.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;
import com.dalvolix.core.FileUtils;
import com.dalvolix.core.TempDirectory;

class StartPlaybackCommand extends MessageDispatcher {
    final PlayToggleListener owner;

    StartPlaybackCommand(PlayToggleListener owner) {
        this.owner = owner;
    }

    @Override
    public void dispatchDevice(final DeviceMessage device) {
        device.stop();
        if (owner.fragment.defaultFile.exists()) {
            try {
                owner.fragment.repackedFile = TempDirectory.createTempFile();
                FileUtils.copyFile(owner.fragment.defaultFile, owner.fragment.repackedFile);
            } catch (Exception ex) {
            }
        }
        // If the default file is missing or the copy throws, repackedFile keeps its previous
        // value, possibly null, and that value is still passed on.
        device.playStream(owner.fragment.repackedFile, new RepackDoneCallback(this, device));
    }
}
