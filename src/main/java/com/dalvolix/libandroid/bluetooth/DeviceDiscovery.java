package com.dalvolix.libandroid.bluetooth;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.dalvolix.bridge.ReadCallback;
import com.dalvolix.connect.DiscoveryService;

import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceDiscovery  extends DiscoveryService {

    AtomicBoolean idle = new AtomicBoolean(true);
    final Context context;


    /* only the OR of the second and third column is matched */
    private int deviceClasses[][] = new int[][] {
            {0xA60000, 0x00800, 0xf4}
    };


        private String knownAddresses[] = new String[] {
            "00:1A:FF:09:02:C5",
            "00:1A:FF:09:02:C6",
            "35:87:D8:67:49:A0",
            "8C:DE:52:19:F2:9B"
    };


    public DeviceDiscovery(Context context) {
        this.context = context;
    }

    boolean matchesDeviceClass(int dclazz)
    {
        for(int[] d : deviceClasses)
        {
            if(dclazz == (d[1] | d[2]))
            {
                return true;
            }
        }
        return false;
    }

    boolean matchesAddress(String address)
    {
        for(String add : knownAddresses)
        {
            if(address.equalsIgnoreCase(add))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void stop() {
        super.stop();
        cancelDiscovery();
    }

    /**
     * Starts a discovery under a multicast lock unless one is already running.
     * @return the base discovery result; false if the callback is null or a discovery is running
     */
    @Override
    public boolean discover(int timeout, ReadCallback callback)
    {
        boolean result = false;
        if(callback != null) {
            if (idle.getAndSet(false)) {
                //Get wifi manager
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiManager.MulticastLock lock = wifiManager.createMulticastLock("multicast.test");
                lock.acquire();
                result = super.startDiscovery(timeout, new MulticastReleaseCallback(this, callback, lock, timeout));
            }
            else
            {
                callback.onFinished(2);
            }
        }

        return result;
    }

    @Override
    public void cancelDiscovery()
    {
        if(!idle.getAndSet(true))
        {
            super.cancelDiscovery();
            new Handler(Looper.getMainLooper()).post(new CancelDiscoveryTask(this));
        }
    }



    protected final boolean discoverBlocking(int timeout, ReadCallback callback)
    {
        final AtomicBoolean result = new AtomicBoolean(false);
        final AtomicBoolean complete = new AtomicBoolean(false);

        /* cancel a running discovery, then start a new one 500 msec later */
        final Handler h = new Handler(Looper.getMainLooper());
        Runnable r = new StartDiscoveryTask(this, result, complete, callback);
        h.post(new RestartDiscoveryTask(this, h, r));


        /* wait completion */
        synchronized(complete) {
            try {
                while (!complete.get()) {
                    complete.wait(500);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        return result.get();
    }

}
