package com.dalvolix.h.socket;

import com.dalvolix.pairing.RequestTransport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The transport to a toy a station has open: each call is a request on its own
 * connection to the port the station opened for the toy.
 */
class RemoteDeviceClient extends RequestTransport {
    private final String host;
    private final int port;
    private final String key;
    final NToySocketClient owner;

    RemoteDeviceClient(String host, int port, String key, NToySocketClient owner) {
        this.host = host;
        this.port = port;
        this.key = key;
        this.owner = owner;
    }

    @Override
    protected void exchange(InputStream request, OutputStream reply) throws IOException {
        try (Socket socket = new Socket(host, port)) {
            exchange(request, socket.getOutputStream(), socket.getInputStream(), reply);
        }
    }

    @Override
    public void flush() {
        owner.removeFromCache(this, key);
    }
}
