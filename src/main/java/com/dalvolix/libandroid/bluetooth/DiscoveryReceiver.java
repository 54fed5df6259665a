package com.dalvolix.libandroid.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvolix.bridge.ReadCallback;

/**
 * Receiver for discovery events
 */
class DiscoveryReceiver extends BroadcastReceiver {
    final StartDiscoveryTask owner;
    private final ReadCallback callback;

    DiscoveryReceiver(StartDiscoveryTask owner, ReadCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();

        if (BluetoothDevice.ACTION_FOUND.equals(action))
        {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            boolean accept = false;
            String name = device.getName();

            if (owner.owner.matchesAddress(device.getAddress())
                    || owner.owner.matchesDeviceClass(device.getBluetoothClass().getDeviceClass()))
            {
                accept = true;
                if (name == null)
                {
                    name = "LupiDevice";
                }
            }
            else if ((name != null) && name.equals("LupiDevice"))
            {
                accept = true;
            }
            if (accept)
            {
                String ident = device.getAddress();
                if(name == null)
                {
                    name = "LupiDevice";
                }
                if(callback != null)
                {
                    callback.onResult("LUPI_BT@" + ident, new Object[] {name, ident});
                }
            }
        }
        else if((BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)))
        {
            context.unregisterReceiver(this);
            owner.owner.idle.set(true);
            if(callback != null) {
                callback.onFinished(0);
            }
        }
    }
}
