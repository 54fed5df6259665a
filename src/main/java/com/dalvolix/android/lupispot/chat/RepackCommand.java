/*
 * Prepares and starts an upload. It copies the default file into a fresh temp file with a header
 * sized by the device capacity, uploads that file with argument 1, and posts the progress dialog
 * to the fragment's handler.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;
import com.dalvolix.android.lupispot.audio.AudioFileConverter;
import com.dalvolix.core.Logger;
import com.dalvolix.core.TempDirectory;

import java.io.File;

class RepackCommand extends MessageDispatcher {
    final MusicFragment fragment;
    RepackCommand(MusicFragment self) {
        fragment = self;
    }

    @Override
    public void dispatchDevice(DeviceMessage device) {
        if (fragment.defaultFile.exists()) {
            try {
                File tempFile = TempDirectory.createTempFile();
                // When the rewrite returns false or the default file is missing, nothing is
                // uploaded and no dialog appears; exceptions are only logged.
                if (AudioFileConverter.rewriteWithHeader(fragment.defaultFile, tempFile, fragment.dataSize)) {
                    Logger.log(fragment.tag, "repack OK");
                    device.upload(tempFile, 1);
                    fragment.handler.post(new ShowProgressRunnable(this));
                }
            } catch (Exception ex) {
                Logger.logException(fragment.tag, ex);
            }
        }
    }
}
