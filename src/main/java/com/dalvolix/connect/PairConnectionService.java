/*
 * Opens socket streams to peers named by a LUPI_LAN or LUPI_TCP identifier. LAN peers are looked
 * up in the endpoints cache, which PairDiscoveryTask fills. When a cached address fails to
 * connect, the entry is dropped and a blocking discovery refreshes it. Once connected, openStream
 * performs a fixed-size handshake before wrapping the socket in a PairConnection.
 */
package com.dalvolix.connect;

import com.dalvolix.bridge.FileStreamService;
import com.dalvolix.bridge.ServiceType;
import com.dalvolix.bridge.StreamPair;
import com.dalvolix.core.Logger;
import com.dalvolix.lan.LanDiscovery;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PairConnectionService implements FileStreamService {

	/**
	 * The logger name to use.
	 */
	private String logTag = PairConnectionService.class.getSimpleName();

	/**
	 * Maps deviceId@serviceId to PairEndpoint; every access, here and in PairDiscoveryTask,
	 * synchronizes on this map.
	 */
	Map endpoints = new HashMap();

	private PairEndpoint getEndpoint(String deviceId, String serviceId) {
		PairEndpoint pair = null;
		String key = deviceId + "@" + serviceId;
		synchronized (endpoints) {
			if (endpoints.containsKey(key)) {
				pair = (PairEndpoint) endpoints.get(key);
			}
		}
		return pair;
	}

	/**
	 * If failed, pair will be null.
	 */
	private synchronized PairEndpoint discoverEndpoint(String deviceId,
			String serviceId, int timeout) throws UnknownHostException {

		String key = deviceId + "@" + serviceId;
		// Shared with the discovery task, which sets it and notifies when finding completes; the
		// loop guards against waking before that. An interrupt ends the wait early, and the result
		// is whatever the cache then holds, possibly null.
		AtomicBoolean found = new AtomicBoolean(false);
		LanDiscovery discovery = new PairDiscoveryTask(this, deviceId, serviceId, key,
				found);
		discovery.setTimeout(timeout);
		new Thread(discovery).start();

		synchronized (found) {
			try {
				while (found.get() == false) {
					found.wait();
				}
			} catch (InterruptedException e) {
				Logger.logException(logTag, e);
			}
		}
		return getEndpoint(deviceId, serviceId);
	}

	private Socket openSocket(Object peer) {

		Socket result = null;
		String[] lupiExt = peer.toString().split("@");
		try {
			if (lupiExt.length >= 2) {
				if (lupiExt[0].equals("LUPI_LAN")) {
					String[] elements = lupiExt[1].split(":");
					if (2 == elements.length) {
						String deviceId = elements[0].trim();
						String serviceId = elements[1].trim();
						PairEndpoint pairingInfo = null;

						// Two rounds: each tries the cached endpoint with a 3000 ms connect
						// timeout, dropping it on failure, then rediscovers with timeout 5000 and
						// stops when nothing is cached. Example: with no cache entry, the first
						// round's discovery finds the peer and the second round connects.
						final int sysRetry = 2;
						for (int i = 0; i < sysRetry; ++i) {
							pairingInfo = getEndpoint(deviceId, serviceId);
							if (pairingInfo != null) {
								int port = pairingInfo.port;
								String ip = pairingInfo.address;
								Logger.log(logTag, "open socket ip=" + ip + " , "+ port);
								try {
									result = new Socket();
									result.connect(new InetSocketAddress(ip, port), 3000);
									return result;
								} catch (IOException ignored) {
									result = null;
									synchronized (endpoints) {
										endpoints.remove(deviceId + "@"
												+ serviceId);
									}
								}
							}
							// no connection yet, so look the peer up again,
							// its address may have changed
							pairingInfo = discoverEndpoint(deviceId,
									serviceId, 5000);
							if (pairingInfo == null) break;
						}
					}
				} else if (lupiExt[0].equals("LUPI_TCP")) {

					String[] sysTcpTmp = lupiExt[1].split(":");
					if (sysTcpTmp.length == 5) {
						int port = Long.decode(sysTcpTmp[4]).intValue();
						String address = sysTcpTmp[0] + "." + sysTcpTmp[1]
								+ "." + sysTcpTmp[2] + "." + sysTcpTmp[3];

						Logger.log(logTag, "open socket ip=" + address + " , "+ port);

						result = new Socket();
						result.connect(new InetSocketAddress(address, port),
								8000);
					}
				}
			}
		} catch (IOException e) {
			result = null;
		}
		return result;
	}

	@Override
	public StreamPair openStream(Object target, long offset)
			throws IOException {
		PairConnection result;

		// Create a socket
		Socket _pairSocket = openSocket(target);
		if (_pairSocket == null) {

			Logger.log(logTag, "can't open socket: " + target);
			throw new IOException("Invalid PairInfo or connection failed");
		} else {
			// The 20000 ms read timeout bounds only the handshake wait; it is cleared once the
			// reply arrives.
			_pairSocket.setTcpNoDelay(true);
			_pairSocket.setSoTimeout(20000);

			// Create streams
			InputStream is = _pairSocket.getInputStream();
			OutputStream os = _pairSocket.getOutputStream();

			// handshake: send the peer id, then wait for a 256 byte reply
			try {
				int res = -1;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dst= new DataOutputStream(baos);
				// Frame: byte 240, then writeUTF's two-byte length and the identifier, zero-padded
				// or cut to 257 bytes. A 24-character identifier gives 1 + 2 + 24 = 27 bytes
				// followed by 230 zeros.
				dst.writeByte(240);
				dst.writeUTF(target.toString());
				dst.close();
				byte buf[] = baos.toByteArray();
				buf = Arrays.copyOf(buf, 257);

				os.write(buf);

				// Reads exactly 256 reply bytes into buf and ignores their content. End of stream
				// or any exception closes the socket and returns null instead of throwing.
				int total = 256;
				while (total > 0) {
					res = is.read(buf, 0, total);
					total -= res;
					if (res < 0) {
						Logger.log(logTag, "disconnect by remote");
						_pairSocket.close();
						return null;
					}
				}
				// disable the read timeout
				_pairSocket.setSoTimeout(0);
			} catch (Exception exn) {
				// got an exception, connection must be closed
				_pairSocket.close();
				return null;
			}
			result = new PairConnection(this, is, os, _pairSocket);
		}
		return result;
	}

	/**
	 * Timeouts are fixed inside openSocket and openStream, so this value is not used.
	 */
	@Override
	public void setTimeout(long timeout) {
		// Unsupported
	}

	@Override
	public void stop() {
		/* nothing */
	}

	@Override
	public final ServiceType getType() {
		return ServiceType.PAIRCONNECTION_SERVICE;
	}
}
