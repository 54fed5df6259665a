package com.dalvolix.libandroid.bluetooth;

import android.bluetooth.BluetoothAdapter;

class CancelDiscoveryTask implements Runnable {
    final DeviceDiscovery owner;
    CancelDiscoveryTask(DeviceDiscovery owner) {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if(btAdapter != null && btAdapter.isDiscovering()) {
            btAdapter.cancelDiscovery();
        }
    }
}
