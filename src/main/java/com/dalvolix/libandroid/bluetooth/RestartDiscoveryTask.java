package com.dalvolix.libandroid.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;

/**
 * Cancels a running discovery and posts the given task 500 msec later
 */
class RestartDiscoveryTask implements Runnable {
    final DeviceDiscovery owner;
    private final Handler handler;
    private final Runnable startTask;

    RestartDiscoveryTask(DeviceDiscovery owner, Handler handler, Runnable startTask) {
        this.owner = owner;
        this.handler = handler;
        this.startTask = startTask;
    }

    @Override
    public void run()
    {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if(btAdapter != null && btAdapter.isEnabled()) {
            btAdapter.cancelDiscovery();
        }
        handler.postDelayed(startTask, 500);
    }
}
