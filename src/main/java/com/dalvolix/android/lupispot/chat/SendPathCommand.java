/*
 * Uploads a named asset with argument 0 when UploadHandler has no suffix. The asset is copied to a
 * file through AndroidUtils, using the handler's context, at dispatch time rather than at
 * construction.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;
import com.dalvolix.libandroid.item.AndroidUtils;

class SendPathCommand extends MessageDispatcher {
    final UploadHandler owner;
    private final String fileName;

    SendPathCommand(UploadHandler owner, String fileName) {
        this.owner = owner;
        this.fileName = fileName;
    }

    @Override
    public void dispatchDevice(final DeviceMessage device) {
        device.upload(AndroidUtils.copyAssetToFileFrom(owner.context, fileName, 44L), 0);
    }
}
