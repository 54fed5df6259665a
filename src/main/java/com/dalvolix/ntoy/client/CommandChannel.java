package com.dalvolix.ntoy.client;

import com.dalvolix.mux.Channel;
import com.dalvolix.mux.ChannelStream;
import com.dalvolix.pairing.RequestTransport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * El transporte a un juguete que el servicio remoto tiene abierto: cada llamada es
 * una peticion en su propio stream hacia el servicio stid.
 */
class CommandChannel extends RequestTransport {
	private final Channel manager;
	private final int stid;
	private final String id;
	final NToyClient owner;

	CommandChannel(Channel manager, int stid, String id, NToyClient owner) {
		this.manager = manager;
		this.stid = stid;
		this.id = id;
		this.owner = owner;
	}

	@Override
	protected void exchange(InputStream request, OutputStream reply) throws IOException {
		ChannelStream s = this.manager.openStream(this.stid);
		try {
			exchange(request, s.getOutputStream(), s.getInputStream(), reply);
		} finally {
			s.dispose();
		}
	}

	void dispose() {
		this.owner.removeEntry(this, this.id);
	}

	@Override
	public void flush() {
		dispose();
	}
}
