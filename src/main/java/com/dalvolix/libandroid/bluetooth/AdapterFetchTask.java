package com.dalvolix.libandroid.bluetooth;

import android.bluetooth.BluetoothAdapter;

import java.util.concurrent.BlockingQueue;

/**
 * Task for fetching adapter on main thread
 */
class AdapterFetchTask implements Runnable {
    final BluetoothConnector owner;
    private final BlockingQueue queue;

    AdapterFetchTask(BluetoothConnector owner, BlockingQueue queue) {
        this.owner = owner;
        this.queue = queue;
    }

    @Override
    public void run() {
        try {
            queue.put(BluetoothAdapter.getDefaultAdapter());
        } catch (InterruptedException e) {
            //ignore
        }
    }
}
