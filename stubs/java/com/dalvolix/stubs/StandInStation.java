/*
 * Stand-in for a toy-manager station and its cloud service. It is not the station: it is a plain replacement,
 * written from what h.socket.NToySocketClient and ntoy.client.NToyClient send, that lets the app's station and
 * cloud routes run on this machine. It answers the station requests on one TCP port, and the same requests
 * through a multiplexer (the server side of com.dalvolix.mux's frames, service 100) on another. It keeps what it
 * is told (paired keys, descriptors, images) in memory; for the toys themselves it hands on to the app's own
 * discovery (connect.DiscoveryService), links (connect.PairConnectionService) and local transport
 * (pairing.LocalTransport), so the toys are stand-in toys or real ones.
 */
package com.dalvolix.stubs;

import com.dalvolix.bridge.ReadCallback;
import com.dalvolix.connect.DiscoveryService;
import com.dalvolix.connect.PairConnectionService;
import com.dalvolix.pairing.LocalTransport;
import com.dalvolix.storage.DeviceSession;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInStation implements Closeable {

	/** The multiplexer service that takes the station requests. */
	static final int SERVICE = 100;

	private final String pin;
	private final ServerSocket station, cloud;
	private final DiscoveryService discovery = new DiscoveryService();
	private final Map<String, String[]> paired = new ConcurrentHashMap<>();
	private final Map<String, byte[]> images = new ConcurrentHashMap<>();
	private final Map<String, LocalTransport> toys = new ConcurrentHashMap<>();
	/** Per-toy request ports (station) and multiplexer services (cloud). */
	private final Map<String, ServerSocket> toyPorts = new ConcurrentHashMap<>();
	private final Map<Integer, String> toyServices = new ConcurrentHashMap<>();
	private final AtomicInteger nextService = new AtomicInteger(SERVICE + 1);
	private final byte[] defaultImage;

	public StandInStation(String pin) throws IOException {
		this.pin = pin;
		try (InputStream blank = LocalTransport.class.getResourceAsStream("default_toy.png")) {
			defaultImage = blank.readAllBytes();
		}
		station = listen(this::serveStation);
		cloud = listen(this::serveCloud);
	}

	public int stationPort() {
		return station.getLocalPort();
	}

	public int cloudPort() {
		return cloud.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		station.close();
		cloud.close();
		shutdown();
	}

	interface Server {
		void serve(Socket socket) throws IOException;
	}

	/** A loopback port whose connections each get a thread of their own. */
	private static ServerSocket listen(Server server) throws IOException {
		ServerSocket listener = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (!listener.isClosed()) {
				try {
					Socket s = listener.accept();
					daemon(() -> {
						try (Socket socket = s) {
							server.serve(socket);
						} catch (IOException e) {
							// the client went away
						}
					});
				} catch (IOException e) {
					return;
				}
			}
		});
		return listener;
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "station");
		t.setDaemon(true);
		t.start();
	}

	private void serveStation(Socket socket) throws IOException {
		request(socket.getInputStream(), socket.getOutputStream(), key -> {
			ServerSocket port = toyPorts.computeIfAbsent(key, k -> {
				try {
					return listen(s -> toys.get(k).exchange(s.getInputStream(), s.getOutputStream()));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			});
			return port.getLocalPort();
		});
	}

	interface Endpoint {
		int of(String key);
	}

	/** One station request: an int code and its arguments; the answer, then the end of the stream. */
	private void request(InputStream input, OutputStream output, Endpoint endpoint) throws IOException {
		DataInputStream in = new DataInputStream(input);
		DataOutputStream out = new DataOutputStream(output);
		int code = in.readInt();
		switch (code) {
		case 1: // discover
			discover(out);
			break;
		case 2: // flush
			discovery.cancelDiscovery();
			break;
		case 3: { // open
			String key = in.readUTF();
			out.writeInt(open(key) ? endpoint.of(key) : -1);
			break;
		}
		case 4: // pair
			pair(in.readUTF(), in, out);
			break;
		case 6: { // remove
			String key = in.readUTF();
			paired.remove(key);
			images.remove(key);
			LocalTransport toy = toys.remove(key);
			if (toy != null)
				toy.flush();
			break;
		}
		case 8: // contains
			out.writeBoolean(paired.containsKey(in.readUTF()));
			break;
		case 9: { // list
			String scope = in.readUTF();
			for (String key : paired.keySet())
				if (scope.equals("*") || key.startsWith(scope))
					out.writeUTF(key);
			break;
		}
		case 10: { // describe
			String[] descriptor = paired.get(in.readUTF());
			if (descriptor != null)
				for (String field : descriptor)
					out.writeUTF(field);
			break;
		}
		case 11: { // add descriptor: scope, group, key
			String[] descriptor = paired.get(in.readUTF());
			String group = in.readUTF(), key = in.readUTF();
			if (descriptor != null) {
				descriptor[1] = group;
				descriptor[2] = key;
			}
			break;
		}
		case 12: // the toy's own image, else the default one
			out.write(images.getOrDefault(in.readUTF(), defaultImage));
			break;
		case 13: // shutdown
			shutdown();
			break;
		case 14: // the default image
			in.readUTF();
			out.write(defaultImage);
			break;
		case 15: // import an image
			images.put(in.readUTF(), in.readAllBytes());
			break;
		case 16: // delete an image
			out.writeBoolean(images.remove(in.readUTF()) != null);
			break;
		default:
			break;
		}
		out.flush();
	}

	private void discover(DataOutputStream out) throws IOException {
		BlockingQueue<Object[]> found = new LinkedBlockingQueue<>();
		discovery.discover(0, new ReadCallback() {
			public void onResult(Object key, Object[] args) {
				found.add(new Object[] { key, args });
			}

			public void onFinished(int code) {
				found.add(new Object[] { code });
			}
		});
		try {
			for (Object[] event; (event = found.take()).length == 2;) {
				Object[] args = (Object[]) event[1];
				out.writeUTF("onNToyDiscovered");
				out.writeUTF(event[0].toString());
				out.writeInt(args.length);
				for (Object arg : args)
					out.writeUTF(String.valueOf(arg));
				out.flush();
			}
			out.writeUTF("onNToySearchCompleted");
			out.writeInt(0);
		} catch (InterruptedException e) {
			out.writeUTF("onNToySearchCompleted");
			out.writeInt(3);
		}
	}

	/** Asks the PIN, then whether the toy described is wanted; keeps the toy if both go. */
	private void pair(String key, DataInputStream in, DataOutputStream out) throws IOException {
		out.writeUTF("onReqPinCode");
		out.flush();
		if (!pin.equals(in.readUTF())) {
			out.writeUTF("onPairFailed");
			return;
		}
		String[] names = key.substring(key.indexOf('@') + 1).split(":");
		String[] descriptor = { key, names[0], names.length > 1 ? names[1] : "", "", "" };
		out.writeUTF("onGetNToyInfo");
		for (String field : descriptor)
			out.writeUTF(field);
		out.flush();
		if (!in.readBoolean()) {
			out.writeUTF("onPairFailed");
			return;
		}
		paired.put(key, descriptor);
		out.writeUTF("onPairCompleted");
		out.writeBoolean(false);
	}

	/** A link to the toy through the app's own session and local transport. */
	private boolean open(String key) {
		LocalTransport toy = toys.computeIfAbsent(key,
				k -> new LocalTransport(new DeviceSession(new PairConnectionService(), k)));
		return toy.connect(true);
	}

	private void shutdown() {
		discovery.cancelDiscovery();
		for (LocalTransport toy : toys.values())
			toy.flush();
		toys.clear();
		for (ServerSocket port : toyPorts.values())
			try {
				port.close();
			} catch (IOException e) {
			}
		toyPorts.clear();
		toyServices.clear();
	}

	// ---- the cloud: the same requests, each on a multiplexed stream

	/** Frames: type, payload length, channel, param, extra (big-endian ints), then the payload. */
	private void serveCloud(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		Map<Integer, MuxStream> streams = new ConcurrentHashMap<>();
		AtomicInteger ids = new AtomicInteger(5000);
		while (true) {
			int type = in.readInt(), length = in.readInt(), channel = in.readInt(), param = in.readInt();
			in.readInt();
			byte[] payload = new byte[length];
			in.readFully(payload);
			String toy = toyServices.get(channel);
			if (type == 1 && channel != SERVICE && toy == null) { // no such service
				frame(out, 2, param, -1, -1, new byte[0], 0, 0);
			} else if (type == 1) { // OPEN a service: answer CONN with the new stream's id
				MuxStream stream = new MuxStream(out, ids.getAndIncrement(), param);
				streams.put(stream.id, stream);
				frame(out, 3, param, stream.id, -1, new byte[0], 0, 0);
				daemon(() -> stream.serve(channel == SERVICE ? (i, o) -> request(i, o, key -> {
					int service = nextService.getAndIncrement();
					toyServices.put(service, key);
					return service;
				}) : (i, o) -> toys.get(toy).exchange(i, o)));
			} else if (streams.containsKey(channel) && (type == 0 || type == 2 || type == 4)) {
				MuxStream stream = streams.get(channel);
				stream.received.add(type == 0 ? payload : new byte[0]);
				if (type == 0) // all of it is buffered: the window stays open
					frame(out, 8, stream.peer, stream.id, 8192, new byte[0], 0, 0);
				else if (type == 2)
					streams.remove(channel);
			}
		}
	}

	static void frame(DataOutputStream out, int type, int channel, int param, int extra, byte[] data, int off,
			int len) throws IOException {
		synchronized (out) {
			out.writeInt(type);
			out.writeInt(len);
			out.writeInt(channel);
			out.writeInt(param);
			out.writeInt(extra);
			out.write(data, off, len);
			out.flush();
		}
	}

	interface Handler {
		void handle(InputStream in, OutputStream out) throws IOException;
	}

	/** The server end of one multiplexed stream. */
	static class MuxStream {
		final DataOutputStream frames;
		final int id, peer;
		final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();

		MuxStream(DataOutputStream frames, int id, int peer) {
			this.frames = frames;
			this.id = id;
			this.peer = peer;
		}

		void serve(Handler handler) {
			try {
				handler.handle(new InputStream() {
					byte[] data = new byte[0];
					int at;

					@Override
					public int read() throws IOException {
						try {
							while (data != null && at == data.length) {
								data = received.take();
								at = 0;
								if (data.length == 0)
									data = null;
							}
						} catch (InterruptedException e) {
							throw new IOException(e);
						}
						return data == null ? -1 : data[at++] & 0xFF;
					}
				}, new OutputStream() {
					@Override
					public void write(int b) throws IOException {
						write(new byte[] { (byte) b }, 0, 1);
					}

					@Override
					public void write(byte[] b, int off, int len) throws IOException {
						for (int n; len > 0; off += n, len -= n)
							frame(frames, 0, peer, id, -1, b, off, n = Math.min(len, 1024));
					}
				});
			} catch (IOException e) {
				// the client went away
			} finally {
				try {
					frame(frames, 2, peer, id, -1, new byte[0], 0, 0);
				} catch (IOException e) {
				}
			}
		}
	}

	/** Runs a station with the PIN given (default 0000) until killed. */
	public static void main(String[] args) throws Exception {
		StandInStation station = new StandInStation(args.length > 0 ? args[0] : "0000");
		System.out.println("station on 127.0.0.1:" + station.stationPort() + ", cloud on 127.0.0.1:" + station.cloudPort());
		Thread.currentThread().join();
	}
}
