/*
 * Runs one search on a background thread. It opens a stream on the owner's channel, sends request
 * code 1, and reads named messages until the search ends, passing each discovered entry to the
 * observer through onCallback. The finally block disposes the stream and reports one final status
 * through onEvent, so each run that gets past the closed check ends with exactly one onEvent call.
 */
package com.dalvolix.ntoy.client;

import com.dalvolix.bridge.StoreObserver;
import com.dalvolix.mux.ChannelStream;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Esta clase encapsula el thread para monitorear el evento de busqueda del
 * manager.
 * 
 */
class DiscoveryThread extends Thread {

	private final StoreObserver listener;
	final NToyClient owner;

	/**
	 * Constructor del object
	 * 
	 * @param owner
	 * @param listener
	 */
	DiscoveryThread(final NToyClient owner, final StoreObserver listener) {
		super();
		this.owner = owner;
		this.listener = listener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		// Status 3 is reported when the loop ends through an exception or an unrecognized message;
		// only onNToySearchCompleted replaces it with the value the peer sends.
		int st = 3;
		// A closed owner reports status 1 without opening any stream.
		if (this.owner.isClosed()) {
			if (this.listener != null)
				this.listener.onEvent(1);
		} else {
			ChannelStream s = null;
			try {
				s = this.owner.manager.openStream(100);
				DataOutputStream _out = new DataOutputStream(s
						.getOutputStream());
				DataInputStream _in = new DataInputStream(
						new BufferedInputStream(s.getInputStream()));
				_out.writeInt(1);
				_out.flush();
				boolean flag = true;
				while (flag) {
					String cmd = _in.readUTF();
					if (cmd == null) {
						st = 3;
						flag = false;
					} else if (cmd.equalsIgnoreCase("onNToyDiscovered")) {
						String key = _in.readUTF();
						// A negative count aborts the read; the catch swallows the IOException and
						// status 3 is reported.
						int len = _in.readInt();
						if (len < 0)
							throw new IOException();
						List params = new ArrayList();
						for (int i = 0; i < len; i++)
							params.add(_in.readUTF());
						if (this.listener != null)
							this.listener.onCallback(key, params.toArray());
					} else if (cmd.equalsIgnoreCase("onNToySearchCompleted")) {
						st = _in.readInt();
						flag = false;
					} else {
						st = 3;
						flag = false;
					}
				}
			} catch (Exception _e) {
				/* IGNORE */
			} finally {
				if (s != null)
					try {
						s.dispose();
					} catch (Exception _f) {/* */ }

				if (this.listener != null)
					this.listener.onEvent(st);
			}
		}

	}

}
