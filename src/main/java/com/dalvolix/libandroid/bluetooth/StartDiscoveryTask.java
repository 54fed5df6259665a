package com.dalvolix.libandroid.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.dalvolix.bridge.ReadCallback;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Start Discovery task
 */
class StartDiscoveryTask implements Runnable {
    final DeviceDiscovery owner;
    private final ReadCallback callback;
    private final AtomicBoolean found;
    private final AtomicBoolean done;


    StartDiscoveryTask(DeviceDiscovery owner, AtomicBoolean found, AtomicBoolean done, ReadCallback callback) {
        this.owner = owner;
        this.found = found;
        this.done = done;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

        if(btAdapter != null && btAdapter.isEnabled()) {
            BroadcastReceiver receiver = new DiscoveryReceiver(this, callback);
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            owner.context.registerReceiver(receiver, filter);
            filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            owner.context.registerReceiver(receiver, filter);
            found.set(btAdapter.startDiscovery());
            done.set(true);
            synchronized(done) { done.notifyAll(); }
            if(!found.get()) {
                // refused: no discovery will finish it
                owner.context.unregisterReceiver(receiver);
                owner.idle.set(true);
                if(callback != null) {
                    callback.onFinished(1);
                }
            }
        }
        else {
            done.set(true);
            synchronized(done) { done.notifyAll(); }
            owner.idle.set(true);
            if(callback != null) {
                callback.onFinished(1);
            }
        }
    }
}
