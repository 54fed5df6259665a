/*
 * Handles the first toy for the scripted chat fragment, as ConnectingDevice does for the second.
 * It takes the fragment's already resolved service channel instead of looking one up, and
 * registers itself as a status receiver. It shows the toy's name and stored image, and makes the
 * first toy button send a play command through PairedDeviceClickListener. unregister only releases
 * the receiver and, unlike ConnectingDevice, does not disconnect.
 */
package com.dalvolix.android.lupispot.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvolix.api.Channel;
import com.dalvolix.api.DeviceMessage;
import com.dalvolix.bridge.StoreManager;
import com.dalvolix.libandroid.item.StatusReceiver;

import java.io.File;

class PairedDeviceHolder extends StatusReceiver implements PairedDeviceCallback {
    final Channel device;
    final ScriptedChatFragment owner;

    PairedDeviceHolder(ScriptedChatFragment chatFragment, Object pairInfo) {
        super(pairInfo);
        this.owner = chatFragment;
        this.device = chatFragment.service;

        owner.getActivity().registerReceiver(this, getFilter());

        chatFragment.toy1Info.setText(pairInfo.toString().replace("LUPI_BT@", ""));
        File cusImg;
        if (StoreManager.getInstance().contains(pairInfo)) {
            cusImg = StoreManager.getInstance().fileFor(pairInfo);
        } else {
            cusImg = StoreManager.getInstance().tempFileFor(pairInfo);
        }
        if (cusImg != null) {
            Bitmap bm = BitmapFactory.decodeFile(cusImg.getAbsolutePath());
            chatFragment.toy1Button.setImageBitmap(bm);
            // The image file is deleted once decoded, whichever lookup produced it.
            cusImg.delete();
        }

        chatFragment.toy1Button.setOnClickListener(new PairedDeviceClickListener(this));
    }

    /**
     * Casts the channel's current message to DeviceMessage, so a current message of that type must
     * exist.
     */
    public void stopPlaying() {
        ((DeviceMessage) device.current()).stop();
    }

    public void attachListener(PairedDeviceCallback callback) {

    }

    public void sendFile(File file) {
        ((DeviceMessage) device.current()).playStream(file, null);
    }

    void unregister() {
        owner.getActivity().unregisterReceiver(this);
    }
}
