package com.dalvolix.libandroid.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;

/**
 * Cancels a running discovery and posts the given task 500 msec later
 */
class DiscoveryTimeoutTask implements Runnable {
    final DeviceDiscovery owner;
    private final Handler handler;
    private final Runnable timeoutTask;

    DiscoveryTimeoutTask(DeviceDiscovery owner, Handler handler, Runnable timeoutTask) {
        this.owner = owner;
        this.handler = handler;
        this.timeoutTask = timeoutTask;
    }

    @Override
    public void run()
    {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if(btAdapter != null && btAdapter.isEnabled()) {
            btAdapter.cancelDiscovery();
        }
        handler.postDelayed(timeoutTask, 500);
    }
}
