package com.dalvolix.libandroid.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.dalvolix.bridge.StreamPair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class BluetoothStreamConnection implements StreamPair {
    private BluetoothSocket socket;
    private OutputStream outputStream;
    private InputStream inputStream;
    final BluetoothConnector owner;

    protected BluetoothStreamConnection(BluetoothConnector owner, BluetoothSocket socket) throws IOException {

        this.owner = owner;
        this.socket = socket;

        try {
            outputStream = this.socket.getOutputStream();
            inputStream = this.socket.getInputStream();
        }catch(IOException exc) {
            throw new IOException(exc.toString());
        }
    }

    @Override
    public void close() {
        try {
            outputStream.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            inputStream.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try{
            if(socket != null) {
                socket.close();
            }
        }catch(Throwable exc){
            exc.printStackTrace();
        }
        socket = null;
    }

    @Override
    public InputStream getInput() {
        return inputStream;
    }

    @Override
    public OutputStream getOutput() {
        return outputStream;
    }

    @Override
    public boolean isOpen() {
        return socket != null;
    }
}
