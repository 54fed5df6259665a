package com.dalvolix.libandroid.bluetooth;

import android.net.wifi.WifiManager;

import com.dalvolix.bridge.ReadCallback;

class MulticastReleaseCallback implements ReadCallback {
    final DeviceDiscovery owner;
    private final ReadCallback callback;
    private final int timeout;
    private final WifiManager.MulticastLock lock;

    MulticastReleaseCallback(DeviceDiscovery owner, ReadCallback callback,WifiManager.MulticastLock lock, int timeout) {
        this.owner = owner;
        this.callback = callback;
        this.lock = lock;
        this.timeout = timeout;
    }

    @Override
    public void onFinished(int code)
    {
        lock.release();
        if(!owner.idle.get())
        {
            owner.discoverBlocking(timeout, callback);
        }
        else {
            this.callback.onFinished(code);
        }
    }

    @Override
    public void onResult(Object from, Object[] result) {
        callback.onResult(from, result);
    }
}
