/*
 * Uploads a prepared file with argument 0. UploadHandler uses it when a suffix clip is set,
 * passing the file joined from the asset and the suffix.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

import java.io.File;

class SendFileCommand extends MessageDispatcher {
    final UploadHandler owner;
    private final File file;

    SendFileCommand(UploadHandler owner, File param) {
        this.owner = owner;
        file = param;
    }

    @Override
    public void dispatchDevice(final DeviceMessage device) {
        device.upload(file,0);
    }
}
