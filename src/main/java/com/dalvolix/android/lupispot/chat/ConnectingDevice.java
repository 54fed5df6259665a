/*
 * Handles the connection of the second toy in the scripted chat fragment. The constructor
 * registers it as a status receiver, shows the toy's name and image, and looks up its Channel; if
 * one is found, it posts ShowConnectingRunnable to show a progress dialog and connect. onActive
 * then closes that dialog and either installs ConnectedCallback or posts the error dialog, whose
 * retry path reconnects through RetryClickListener. unregister releases the receiver and
 * disconnects.
 */
package com.dalvolix.android.lupispot.chat;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvolix.api.Channel;
import com.dalvolix.api.DeviceMessage;
import com.dalvolix.bridge.StoreManager;
import com.dalvolix.core.Logger;
import com.dalvolix.libandroid.item.StatusReceiver;

import java.io.File;

class ConnectingDevice extends StatusReceiver implements PairedDeviceCallback {
    private final Object deviceInfo;
    final ScriptedChatFragment owner;
    final Channel device;
    /**
     * Set by ShowConnectingRunnable and RetryClickListener and cleared in onActive, so each dialog
     * is dismissed at most once.
     */
    ProgressDialog progressDialog;

    ConnectingDevice(ScriptedChatFragment chatFragment, Object deviceInfo) {
        super(deviceInfo);
        this.owner = chatFragment;
        this.deviceInfo = deviceInfo;
        owner.getActivity().registerReceiver(this, getFilter());

        chatFragment.toy2Info.setText(deviceInfo.toString().replace("LUPI_BT@", ""));

        File cusImg;
        if (StoreManager.getInstance().contains(deviceInfo)) {
            cusImg = StoreManager.getInstance().fileFor(deviceInfo);
        } else {
            cusImg = StoreManager.getInstance().tempFileFor(deviceInfo);
        }
        if (cusImg != null) {
            Bitmap bm = BitmapFactory.decodeFile(cusImg.getAbsolutePath());
            chatFragment.toy2Button.setImageBitmap(bm);
            cusImg.delete();
        }
        // If no channel is found for this key, device stays null and no connection attempt is
        // started.
        device = (Channel) chatFragment.binder.find(this.deviceInfo.toString());
        if (device != null) {
            chatFragment.handler.post(new ShowConnectingRunnable(this));
        }

    }

    public void stopPlaying() {
        ((DeviceMessage) device.current()).stop();
    }

    public void sendFile(File file) {
        ((DeviceMessage) device.current()).playStream(file, null);
    }

    @Override
    public void onActive(boolean active) {
        Logger.log(owner.tag, "onActive " + active);
        // Either outcome ends the wait, so the dialog is closed before branching.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (active) {
            device.setListener(new ConnectedCallback(this));
        } else {
            // The error UI is posted to the fragment handler instead of being built here.
            owner.handler.post(new ErrorDialogRunnable(this));
        }
    }

    @Override
    public void onDisposed() {
    }

    void unregister() {
        owner.getActivity().unregisterReceiver(this);
        device.disconnect(false);
    }

}
