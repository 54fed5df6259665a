package com.dalvolix.libandroid.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connect.PairConnectionService;
import com.dalvolix.core.Logger;

import java.io.IOException;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BluetoothConnector extends PairConnectionService {


    private String tag = BluetoothConnector.class.getSimpleName();
    private final Context context;
    private long timeoutMs = 5000;


    public BluetoothConnector(Context context) {
        this.context = context;
    }

    private StreamPair connectSocket(BluetoothDevice device, UUID bluetooth_uuid, boolean useInsecure){
        BluetoothSocket btSocket = null;
        StreamPair ret = null;
        try{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1 && useInsecure) {
                btSocket = device.createInsecureRfcommSocketToServiceRecord(bluetooth_uuid);
            } else {
                btSocket = device.createRfcommSocketToServiceRecord(bluetooth_uuid);
            }
            if(btSocket != null){
                Logger.log(tag, "Create socket OK");
                btSocket.connect();
                Logger.log(tag, "BT connection established, data transfer link open.");
                ret = createStream(btSocket);
            }
            else
            {
                Logger.log(tag, "Can not create bluetooth socket");
            }
        } catch (Exception exc) {
            Logger.logException(tag, exc);
            if(btSocket != null){
                try{
                    btSocket.close();
                }catch(IOException exc1){
                    Logger.log(tag, "Unable to close socket during connection failure (undoc)");
                }
            }
        }
        return ret;
    }

    private StreamPair createStream(BluetoothSocket socket) throws IOException
    {
        return new BluetoothStreamConnection(this, socket);
    }

    private String parseAddress(Object key){
        String result = null;
        String[] split = key.toString().split("@");
        if(split != null && split.length >= 2)
        {
            if(split[0].equals("LUPI_BT"))
            {
                result = split[1].toUpperCase(Locale.ENGLISH);
            }
        }

        return result;
    }

    /**
     * Connects via Bluetooth for LUPI_BT ids, otherwise through the base service under a multicast lock.
     * @param id The pair info of the other device.
     * @param hint Time in msec already waited; the rest up to the timeout is waited before connecting.
     * @return The opened streams, or null if the connection failed.
     * @throws IOException if the pair info is invalid
     */
    @Override
    public StreamPair openStream(Object id, long hint) throws IOException
    {
        StreamPair ret = null;
        if(id != null && !id.toString().startsWith("LUPI_BT") ) {
            WifiManager.MulticastLock lock = null;
            try {
                //Get wifi manager
                WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                lock = wifiManager.createMulticastLock("multicast.test");
                lock.acquire();
                ret = super.openStream(id, hint);
            } finally {
                lock.release();
            }
        }
        else
        {
            if(hint < timeoutMs)
            {
                Logger.log(tag, "Start openPairConnection and delay " + (timeoutMs - hint) + " msec.");
                try {
                    Thread.sleep(timeoutMs - hint);
                } catch (InterruptedException e) {
                    //ignore
                }
                Logger.log(tag, "Start openPairConnection and delay " + (timeoutMs - hint) + " msec complete.");
            }

            String address = parseAddress(id);
            if(address == null)
            {
                throw new IOException("Invalid PairInfo");
            }

            UUID bluetooth_uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); //Serial Port ID
            final Handler handler = new Handler(Looper.getMainLooper());

            try {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                boolean auth_always = sharedPrefs.getBoolean("AuthenticationAlways", false);
                Logger.log(tag, "AuthenticationAlways = " + auth_always);
                int retry_list[] = new int[]{6, 6, -1};
                int delay_millis = 1000;
                int attempts = 0;
                BluetoothAdapter btAdapter = null;

                for (int i : retry_list) {
                    try {
                        BlockingQueue<BluetoothAdapter> result = new LinkedBlockingQueue<BluetoothAdapter>();
                        handler.post(new AdapterFetchTask(this, result));
                        btAdapter = result.poll(5, TimeUnit.SECONDS);
                    } catch (InterruptedException intExc) {
                        //ignore
                    }
                    if (btAdapter == null || !btAdapter.isEnabled()) {
                        throw new IOException("Cann't access local device (power off)");
                    }

                    btAdapter.cancelDiscovery();

                    BluetoothDevice device = btAdapter.getRemoteDevice(address);
                    if (device == null) {
                        String msg = "Create device failed " + address;
                        Logger.log(tag, msg);
                        throw new IOException(msg);
                    }
                    Logger.log(tag, "Create device OK " + address);
                    if (i != -1) {
                        Logger.log(tag, "Try insecured first ....(" + attempts++ + ")");
                        ret = connectSocket(device, bluetooth_uuid, !auth_always);
                        if (ret != null)
                            break;
                        long start = System.currentTimeMillis();
                        while (System.currentTimeMillis() - start < delay_millis) {
                            Thread.yield();
                            try {
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                break;
                            }
                        }
                        delay_millis += 500;
                    } else if (ret == null) {
                        /* last try */
                        Logger.log(tag, "**************************** Last try ....");
                        Thread.sleep(3000);
                        ret = connectSocket(device, bluetooth_uuid, !auth_always);
                    } else {
                        break;
                    }
                }
            } catch (Exception exc) {
                Logger.log(tag, exc.toString());
                StackTraceElement[] exc_stack = exc.getStackTrace();
                if (exc_stack != null) {
                    for (StackTraceElement element : exc_stack) {
                        Logger.log(tag, ">        " + element.toString());
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void setTimeout(long ms)
    {
        this.timeoutMs = (ms <= 50  ? 50 : ms);
    }
}
