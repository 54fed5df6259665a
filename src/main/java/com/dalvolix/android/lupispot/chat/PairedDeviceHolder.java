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
    final ChatFragment3 owner;

    PairedDeviceHolder(ChatFragment3 chatFragment3, Object pairInfo) {
        super(pairInfo);
        this.owner = chatFragment3;
        this.device = chatFragment3.service;

        owner.getActivity().registerReceiver(this, getFilter());

        chatFragment3.toy1Info.setText(pairInfo.toString().replace("LUPI_BT@", ""));
        File cusImg;
        if (StoreManager.getInstance().contains(pairInfo)) {
            cusImg = StoreManager.getInstance().fileFor(pairInfo);
        } else {
            cusImg = StoreManager.getInstance().tempFileFor(pairInfo);
        }
        if (cusImg != null) {
            Bitmap bm = BitmapFactory.decodeFile(cusImg.getAbsolutePath());
            chatFragment3.toy1Button.setImageBitmap(bm);
            cusImg.delete();
        }

        chatFragment3.toy1Button.setOnClickListener(new PairedDeviceClickListener(this));
    }

    public void onUnauthorized() {
        ((DeviceMessage) device.current()).reboot();
    }

    public void attachListener(PairedDeviceCallback callback) {

    }

    public void sendFile(File file) {
        ((DeviceMessage) device.current()).uploadWithCallback(file, null);
    }

    void unregister() {
        owner.getActivity().unregisterReceiver(this);
    }
}
