/*
 * Runs one multicast discovery round on the thread that calls run. It opens the reply socket,
 * starts AskSenderThread to repeat the ask, and passes each reply that matches the mode to
 * onDeviceFound. The round ends when a receive times out or the socket closes, and then
 * onFindingCompleted is called. The socket, the timeout and the stopped flag are shared with
 * AskSenderThread and GroupLeaver, so setTimeout takes effect only before run.
 */
package com.dalvolix.lan;

import com.dalvolix.core.Logger;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class LanDiscovery extends DiscoveryBase implements Runnable {
    static String TAG = LanDiscovery.class.getSimpleName();

    private final int defaultTimeout;
    int timeout;
    final DatagramPacket askPacket;
    MulticastSocket socket;
    boolean stopped;

    private DiscoveryMode mode;

    public LanDiscovery() throws UnknownHostException {
        defaultTimeout = 8000;
        timeout = defaultTimeout;
        askPacket = askAllPacket();
        mode = DiscoveryMode.ASKALL;
    }

    public LanDiscovery(String name, String id) throws UnknownHostException {
        defaultTimeout = 8000;
        timeout = defaultTimeout;
        askPacket = askDevicePacket(name, id);
        mode = DiscoveryMode.ASKDEV;
    }

    /**
     * Gets true only when a receive waited the whole timeout with no packet; a socket close, an
     * I/O error or an interrupt give false.
     */
    protected abstract void onFindingCompleted(boolean timeout);
    protected abstract void onDeviceFound(String str, String deviceId, String address, int controlPort);

    /**
     * The GroupLeaver's closing of the socket makes the blocked receive in run throw, which ends
     * the round.
     */
    public final void stopDiscovery() {
        if (!Thread.currentThread().isInterrupted()) {
            new GroupLeaver(this).start();
        }
    }

    public final void setTimeout(int timeoutMs) {
        timeout = timeoutMs;
    }

    @Override
    public final void run() {
        boolean timeout = false;
        DatagramPacket pack = new DatagramPacket(new byte[256], 256);
        try {
            // Creating the socket and checking stopped under the same lock GroupLeaver uses means
            // a stop that arrives before the socket exists still closes it; the next socket call
            // then throws into the IOException branch.
            synchronized (this) {
                socket = new MulticastSocket(1938);
                // stopped before the socket was there: end at once
                if (stopped)
                    socket.close();
            }
            if (groupTwo.isMulticastAddress())
                socket.joinGroup(groupTwo);
            // The first receive that waits this long ends the round as a timeout, even after
            // earlier replies.
            socket.setSoTimeout(this.timeout);
            new AskSenderThread(this).start();
            while (!Thread.currentThread().isInterrupted()) {
                socket.receive(pack);
                ByteArrayInputStream is = 
                        new ByteArrayInputStream(pack.getData(), 0, pack.getLength());
                try {
                    DataInputStream dis = new DataInputStream(is);
                    // A reply is four length-prefixed modified UTF-8 strings followed by a
                    // big-endian int port; a datagram longer than 256 bytes is cut off and fails
                    // here.
                    String askId = dis.readUTF();
                    String name = dis.readUTF();
                    String devId = dis.readUTF();
                    String address = dis.readUTF();
                    int port = dis.readInt();
                    if (mode == DiscoveryMode.ASKALL && askId.compareTo("RASKA0") == 0) {
                        Logger.log(TAG,"onLanDevicesFound " + name + ", ID=" + devId + " on " + address 
                                + ":" + port);
                        onDeviceFound(name, devId, address, port);
                    } else if (mode == DiscoveryMode.ASKDEV && askId.compareTo("RASKD0") == 0) {
                        Logger.log(TAG,"onLanDevicesFound " + name + ", ID=" + devId + " on " + address 
                                + ":" + port);
                        onDeviceFound(name, devId, address, port);
                    }
                } catch (Exception ex) {
                    Logger.log(TAG,"IO Error while read formated UDP packet");
                    Logger.logException(TAG, ex);
                }
            }
        } catch (SocketTimeoutException socketTimeout) {
            timeout = true;
        } catch (IOException ex) {
            Logger.logException(TAG, ex);
        }
        Logger.log(TAG,"Will End thread " + this);
        Logger.log(TAG,"onLanDevicesFindingCompleted " + timeout);
        onFindingCompleted(timeout);
    }

}
