/*
 * Stand-in for a Lupi toy. It is not the toy's firmware: it is a plain replacement, written from what the
 * app's own code sends, that lets the app run on this machine. It answers LAN discovery asks (on the address
 * -Dlupi.lan.address names, loopback by default), the pairing handshake of connect.PairConnectionService and
 * the byte protocol of j.dispatch.codec.ProtocolCommand for every opcode that has a command class, and it keeps
 * what the commands change (LEDs, GPIO, buttons, volume, user flash, what is playing) so that a later read
 * returns what an earlier write did. Run in-process (new StandInToy(name)) or as its own process (main).
 */
package com.dalvolix.stubs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInToy implements Closeable {

	/** The service id the app accepts (ContainerActivity.onDeviceFound). */
	public static final String SERVICE = "com.dalvolix.android.ubitalkie.techdemo";
	/** Asks arrive on this port, replies go back to the asking socket. */
	static final int ASK_PORT = 2904;
	/** The ROM file system starts here in the ROM area. */
	static final int ROM_FS = 8192;
	/** Sounds are 4-bit ADPCM at 11025 Hz. */
	static final int BYTES_PER_SECOND = 5512;
	static final int OK = 0, FAILED = 1, BUSY = 0xFE, BAD_OP = 0xFD;

	private static final List<StandInToy> running = new CopyOnWriteArrayList<>();
	/** Every sound the toys of this process started, in order: "name: what". */
	private static final List<String> plays = new CopyOnWriteArrayList<>();
	/** Answers for the toys running in this process, from the first one on. */
	private static DatagramSocket responder;

	public final String name;
	public final String id;
	private final ServerSocket server;

	final byte[] user = new byte[512 * 1024];
	final byte[] cfg = new byte[64 * 1024];
	private byte[] rom = new byte[ROM_FS + 4];
	private final Map<Integer, byte[]> romFiles = new LinkedHashMap<>();
	private final Map<Integer, Integer> ledTimers = new HashMap<>();
	private final Map<Integer, Integer> counters = new HashMap<>();
	private int leds, gpioLevels, gpioInputs, gpioExternal, pressed, volume = 5, options, gain;
	private byte[] ledWalk = new byte[3], ledLine = new byte[7];
	private boolean buttonsEnabled;
	private String playing;
	private long playEnd, stallUntil;
	private int streamedFrames;

	public StandInToy(String name) throws IOException {
		this(name, SERVICE);
	}

	public StandInToy(String name, String id) throws IOException {
		this.name = name;
		this.id = id;
		Arrays.fill(user, (byte) 0xFF);
		format();
		server = new ServerSocket(0, 4, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(this::accept, "toy " + name);
		acceptor.setDaemon(true);
		acceptor.start();
		startResponder();
		running.add(this);
	}

	/**
	 * The user file table a toy leaves the factory with: the header, four system slots, then the 100
	 * user slots as (id, bytes used) and (id + 100, bytes free); slot 0 holds 48 KiB, slot 1 the rest.
	 */
	private void format() {
		ByteBuffer table = ByteBuffer.wrap(user).putShort((short) 0x5AA5).putShort((short) 208);
		for (int id = 200; id < 204; id++)
			table.putInt(id).putInt(0).putInt(id + 100).putInt(id == 200 ? 2428 : 4096);
		for (int id = 0; id < 100; id++)
			table.putInt(id).putInt(0).putInt(id + 100).putInt(id == 0 ? 49152 : id == 1 ? user.length - 65536 : 0);
	}

	public int port() {
		return server.getLocalPort();
	}

	/** The key that opens a link to this toy without discovery. */
	public String tcpKey() {
		return "LUPI_TCP@127:0:0:1:" + port();
	}

	/** The key discovery reports for this toy. */
	public String lanKey() {
		return "LUPI_LAN@" + name + ":" + id;
	}

	@Override
	public void close() throws IOException {
		running.remove(this);
		server.close();
		stopResponder();
	}

	// ---- what the toy's owner does with it by hand

	/** Puts a file in the ROM file system (magic 0x55AA, count, (id, size) pairs, then the files). */
	public synchronized void putRomFile(int fileId, byte[] data) {
		romFiles.put(fileId, data.clone());
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(image);
		try {
			out.write(new byte[ROM_FS]);
			out.writeShort(0x55AA);
			out.writeShort(romFiles.size());
			for (Map.Entry<Integer, byte[]> e : romFiles.entrySet()) {
				out.writeInt(e.getKey());
				out.writeInt(e.getValue().length);
			}
			for (byte[] file : romFiles.values())
				out.write(file);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// the file system header is read as one 4096-byte block
		rom = Arrays.copyOf(image.toByteArray(), Math.max(image.size(), ROM_FS + 4096));
	}

	/** Presses buttons (bit mask); an enabled toy keeps them until they are read. */
	public synchronized void press(int mask) {
		if (buttonsEnabled)
			pressed |= mask;
	}

	/** Counts pulses on a digital input. */
	public synchronized void pulse(int zone, int offset) {
		counters.merge(zone << 8 | offset, 1, Integer::sum);
	}

	/** Sets the level an input pin sees from outside. */
	public synchronized void drive(int pin, boolean high) {
		gpioExternal = high ? gpioExternal | 1 << pin : gpioExternal & ~(1 << pin);
	}

	/** Stops answering for a while, as a toy does that hangs. */
	public synchronized void stall(long millis) {
		stallUntil = System.currentTimeMillis() + millis;
	}

	public synchronized String playing() {
		if (playing != null && System.currentTimeMillis() >= playEnd)
			playing = null;
		return playing;
	}

	public synchronized int streamedFrames() {
		return streamedFrames;
	}

	/** The sounds started so far by the toys of this process, in order: "name: what". */
	public static List<String> plays() {
		return List.copyOf(plays);
	}

	/** The LED line (SETLEDL) last set. */
	public synchronized byte[] ledLine() {
		return ledLine.clone();
	}

	/** The gain a stream last set (0 to 10). */
	public synchronized int gain() {
		return gain;
	}

	/** The system option byte (SYSOPTCTRL) last set. */
	public synchronized int options() {
		return options;
	}

	// ---- discovery

	private static synchronized void startResponder() throws IOException {
		if (responder != null)
			return;
		InetAddress address = InetAddress.getByName(System.getProperty("lupi.lan.address", "127.0.0.1"));
		// the port of a responder just closed may still be held for a moment
		responder = new DatagramSocket(null);
		responder.setReuseAddress(true);
		responder.bind(new InetSocketAddress(address, ASK_PORT));
		Thread t = new Thread(() -> answerAsks(responder), "toy discovery");
		t.setDaemon(true);
		t.start();
	}

	/** Frees the discovery port once no toy runs, for the next process or class loader. */
	private static synchronized void stopResponder() {
		if (responder != null && running.isEmpty()) {
			responder.close();
			responder = null;
		}
	}

	private static void answerAsks(DatagramSocket socket) {
		byte[] buf = new byte[256];
		while (!socket.isClosed()) {
			try {
				DatagramPacket ask = new DatagramPacket(buf, buf.length);
				socket.receive(ask);
				String text = new String(ask.getData(), 0, ask.getLength(), StandardCharsets.UTF_8);
				for (StandInToy toy : running) {
					String tag = text.equals("ASKA0") ? "RASKA0"
							: text.equals("ASKD0@" + toy.name + "+" + toy.id) ? "RASKD0" : null;
					if (tag == null)
						continue;
					ByteArrayOutputStream reply = new ByteArrayOutputStream();
					DataOutputStream out = new DataOutputStream(reply);
					out.writeUTF(tag);
					out.writeUTF(toy.name);
					out.writeUTF(toy.id);
					out.writeUTF(toy.server.getInetAddress().getHostAddress());
					out.writeInt(toy.port());
					byte[] data = reply.toByteArray();
					socket.send(new DatagramPacket(data, data.length, ask.getSocketAddress()));
				}
			} catch (IOException e) {
				// closed, or one bad packet
			}
		}
	}

	// ---- the link

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "toy link " + name);
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			// handshake: 0xF0 and the key as UTF, 257 bytes in all; 256 bytes back
			in.readFully(new byte[257]);
			ByteArrayOutputStream hello = new ByteArrayOutputStream();
			new DataOutputStream(hello).writeUTF(name + "+" + id);
			out.write(Arrays.copyOf(hello.toByteArray(), 256));
			out.flush();
			for (int op; (op = in.read()) >= 0;) {
				waitIfStalled();
				command((byte) op, in, out);
				out.flush();
			}
		} catch (IOException e) {
			// the app closed the link
		}
	}

	private void waitIfStalled() {
		long wait;
		while ((wait = stallUntil - System.currentTimeMillis()) > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Answers one command: ack byte, request bytes, status byte, reply. */
	private void command(byte op, DataInputStream in, DataOutputStream out) throws IOException {
		if (usesFlash(op) && playing() != null) {
			out.write(BUSY);
			return;
		}
		switch (op) {
		case 0x00: // LOGIN
			out.write(OK);
			in.readInt();
			out.write(OK);
			break;
		case (byte) 0xFF: // GETVERSION
			out.write(OK);
			out.write(Arrays.copyOf(("LUPI " + name).getBytes(StandardCharsets.US_ASCII), 10));
			break;
		case (byte) 0xFD: { // AUTH: the pattern's first byte and the count it leaves
			out.write(OK);
			byte[] pattern = new byte[15];
			in.readFully(pattern);
			int b = pattern[0];
			out.write(b);
			for (int i = 0; i < 15 - (b & 0xF); i++)
				out.write(b + i + 1);
			break;
		}
		case 0x71: // SYSOPTCTRL
			out.write(OK);
			options = in.read();
			break;
		case 0x27: // CHECKBUSY
			out.write(playing() != null ? BUSY : OK);
			break;
		case (byte) 0xFE: // NOP
			break;
		case 0x01: { // GETFILE
			out.write(OK);
			byte[] file = romFiles.get(in.readInt());
			if (file == null) {
				out.write(FAILED);
			} else {
				out.write(OK);
				out.writeInt(file.length);
				out.write(file);
			}
			break;
		}
		case 0x02: // PUTUSRDATA
			out.write(OK);
			receive(user, in.readInt(), in.readInt(), in, out);
			break;
		case 0x09: // PUTCFGDATA
			out.write(OK);
			receive(cfg, in.readInt(), in.readInt(), in, out);
			break;
		case 0x03: // GETUSRDATA
			out.write(OK);
			send(user, in.readInt(), in.readInt(), out);
			break;
		case 0x0A: // GETANYDATA
			out.write(OK);
			send(rom, in.readInt(), in.readInt(), out);
			break;
		case 0x13: { // GETAREADATA
			out.write(OK);
			int magic = in.readInt(), address = in.readInt(), length = in.readInt();
			byte[] area = area(in.read());
			if (magic != 0x29041938 || area == null)
				out.write(FAILED);
			else
				send(area, address, length, out);
			break;
		}
		case 0x14: { // PUTAREADATA
			out.write(OK);
			int magic = in.readInt(), address = in.readInt(), length = in.readInt();
			byte[] area = area(in.read());
			if (magic != 0x29041938 || area == null)
				out.write(FAILED);
			else
				receive(area, address, length, in, out);
			break;
		}
		case 0x04: // GETUSRSIZE
			out.write(OK);
			out.writeInt(user.length);
			break;
		case 32: { // PLAYFILE
			out.write(OK);
			int fileId = in.readInt();
			byte[] file = romFiles.get(fileId);
			playTime(file == null ? -1 : play("ROM " + fileId, file.length), out);
			break;
		}
		case 33: { // PLAYUSRFILE
			out.write(OK);
			int fileId = in.readInt();
			int[] file = userFile(fileId);
			playTime(file == null ? -1 : play("USR " + fileId, file[1]), out);
			break;
		}
		case 34: { // PLAYUSRDATA
			out.write(OK);
			int address = in.readInt(), length = in.readInt();
			playTime(inside(user, address, length) ? play("DATA " + address, length) : -1, out);
			break;
		}
		case 35: // PLAYSTOP
			synchronized (this) {
				playing = null;
			}
			break;
		case 37: { // PLAYINSTFILE
			out.write(OK);
			int fileId = in.readInt();
			boolean fromRom = in.read() == 0;
			int length = fromRom ? (romFiles.containsKey(fileId) ? romFiles.get(fileId).length : -1)
					: (userFile(fileId) != null ? userFile(fileId)[1] : -1);
			out.write(length >= 0 && play((fromRom ? "ROM " : "USR ") + fileId, length) >= 0 ? OK : FAILED);
			break;
		}
		case 40: // PLAYSTREAM
			out.write(OK);
			stream(in, out);
			break;
		case 41: // SETVOL
			out.write(OK);
			synchronized (this) {
				volume = in.read();
			}
			break;
		case 42: // GETVOL
			out.write(OK);
			out.write(volume);
			break;
		case 52: // ENABLEBUTTON
			out.write(OK);
			synchronized (this) {
				buttonsEnabled = in.readBoolean();
				pressed = buttonsEnabled ? pressed : 0;
			}
			out.write(OK);
			break;
		case 53: // GETSTATUS: the buttons pressed since the last read
			synchronized (this) {
				out.write(pressed);
				pressed = 0;
			}
			break;
		case 0x60: { // DIGITINPUT: the pulses counted since the last read
			out.write(OK);
			int offset = in.read(), zone = in.read();
			out.write(OK);
			synchronized (this) {
				Integer count = counters.remove(zone << 8 | offset);
				out.write(count == null ? 0 : count);
			}
			break;
		}
		case 0x40: { // LEDON
			out.write(OK);
			int led = in.read();
			in.read();
			in.read();
			out.write(setLed(led, true));
			break;
		}
		case 0x41: // LEDOFF
			out.write(OK);
			out.write(setLed(in.read(), false));
			break;
		case 0x42: // LEDWALK
			out.write(OK);
			in.readFully(ledWalk);
			out.write(OK);
			break;
		case 0x43: // LEDSTATUS
			out.write(OK);
			out.write(leds);
			break;
		case 68: { // LEDSETTIMER
			out.write(OK);
			int value = in.readInt();
			synchronized (this) {
				ledTimers.put(in.read(), value);
			}
			break;
		}
		case 69: // LEDGETTIMER
			out.write(OK);
			out.writeShort(ledTimers.getOrDefault(in.read(), 0));
			break;
		case (byte) 0xF8: // SETLEDL
			out.write(OK);
			in.readFully(ledLine);
			out.write(OK);
			break;
		case (byte) 0x80: { // SETGPIO: only an output pin
			out.write(OK);
			int pin = in.read();
			boolean high = in.readBoolean();
			out.write(setGpio(pin, high));
			break;
		}
		case (byte) 0x82: // GETGPIOINFO
			out.write(OK);
			synchronized (this) {
				out.write((gpioLevels & ~gpioInputs | gpioExternal & gpioInputs) & 0xF);
			}
			break;
		case (byte) 0x83: { // SETGPIODIR: 1 input, 0 output
			out.write(OK);
			int pin = in.read(), input = in.read();
			synchronized (this) {
				if (pin < 4)
					gpioInputs = input != 0 ? gpioInputs | 1 << pin : gpioInputs & ~(1 << pin);
			}
			out.write(pin < 4 ? OK : FAILED);
			break;
		}
		default:
			out.write(BAD_OP);
		}
	}

	private static boolean usesFlash(byte op) {
		return op == 0x01 || op == 0x02 || op == 0x03 || op == 0x09 || op == 0x0A || op == 0x13 || op == 0x14;
	}

	private byte[] area(int mode) {
		return mode == 1 ? user : mode == 3 ? cfg : mode == 4 ? rom : null;
	}

	private static boolean inside(byte[] area, int address, int length) {
		return address >= 0 && length >= 0 && address + length <= area.length;
	}

	private void send(byte[] area, int address, int length, DataOutputStream out) throws IOException {
		if (!inside(area, address, length)) {
			out.write(FAILED);
			return;
		}
		out.write(OK);
		synchronized (this) {
			out.write(area, address, length);
		}
	}

	/** Status, erase time, erase status, the data, final status. */
	private void receive(byte[] area, int address, int length, DataInputStream in, DataOutputStream out)
			throws IOException {
		if (!inside(area, address, length)) {
			out.write(FAILED);
			return;
		}
		out.write(OK);
		out.write(0);
		out.write(OK);
		out.flush();
		byte[] data = new byte[length];
		in.readFully(data);
		synchronized (this) {
			System.arraycopy(data, 0, area, address, length);
		}
		out.write(OK);
	}

	private synchronized int setLed(int led, boolean on) {
		if (led >= 8)
			return FAILED;
		leds = on ? leds | 1 << led : leds & ~(1 << led);
		return OK;
	}

	private synchronized int setGpio(int pin, boolean high) {
		if (pin >= 4 || (gpioInputs & 1 << pin) != 0)
			return FAILED;
		gpioLevels = high ? gpioLevels | 1 << pin : gpioLevels & ~(1 << pin);
		return OK;
	}

	/** Starts playing; returns the play time in seconds. */
	private synchronized int play(String what, int length) {
		playing = what;
		plays.add(name + ": " + what);
		playEnd = System.currentTimeMillis() + length * 1000L / BYTES_PER_SECOND;
		return (length + BYTES_PER_SECOND - 1) / BYTES_PER_SECOND;
	}

	private static void playTime(int seconds, DataOutputStream out) throws IOException {
		if (seconds < 0) {
			out.write(FAILED);
		} else {
			out.write(OK);
			out.writeShort(seconds);
		}
	}

	/**
	 * A file of the user flash: the FT at address 0 (0x5AA5, entry count, (id, length) pairs)
	 * lists the files, laid out one after the other behind the table.
	 */
	private synchronized int[] userFile(int fileId) {
		if ((user[0] & 0xFF) != 0x5A || (user[1] & 0xFF) != 0xA5)
			return null;
		int count = (user[2] & 0xFF) << 8 | user[3] & 0xFF;
		int address = 4 + count * 8;
		for (int i = 0; i < count; i++) {
			int entryId = intAt(user, 4 + i * 8), length = intAt(user, 8 + i * 8);
			if (entryId == fileId)
				return inside(user, address, length) ? new int[] { address, length } : null;
			address += length;
		}
		return null;
	}

	private static int intAt(byte[] b, int i) {
		return (b[i] & 0xFF) << 24 | (b[i + 1] & 0xFF) << 16 | (b[i + 2] & 0xFF) << 8 | b[i + 3] & 0xFF;
	}

	/**
	 * PLAYSTREAM: the stream header, then frames until the end frame. The toy answers its buffer
	 * header, one 4-byte ack for each frame that asks for one, and a last status byte.
	 */
	private void stream(DataInputStream in, DataOutputStream out) throws IOException {
		in.readInt();
		int rate = in.readUnsignedShort();
		int format = in.read();
		in.read();
		int ackMode = in.read();
		in.read();
		in.readShort();
		boolean supported = format == 3 || format == 4 || format == 5 || format == 8 || format == 16;
		out.writeInt(4096);
		out.write(8);
		out.write(ackMode);
		out.write(supported ? OK : FAILED);
		out.write(0);
		out.flush();
		if (!supported)
			return;
		synchronized (this) {
			playing = "STREAM";
			plays.add(name + ": STREAM");
			playEnd = Long.MAX_VALUE;
			streamedFrames = 0;
		}
		int sequence = 0, status = FAILED;
		while (true) {
			int code = in.readUnsignedShort();
			if (code == 0x55AA) {
				byte[] head = new byte[6];
				in.readFully(head);
				int frameFormat = head[2] & 0xFF, length = (head[4] & 0xFF) << 8 | head[5] & 0xFF;
				int size = frameFormat == 0 || frameFormat == 0xFF ? length
						: frameFormat == 1 ? 4 * length : frameFormat == 2 ? 2 * length + 4
						: frameFormat == 3 || frameFormat == 5 ? length + 4
						: frameFormat == 4 || frameFormat == 6 ? 4 * length + 4 : -1;
				if (size < 0)
					break;
				in.readFully(new byte[size]);
				synchronized (this) {
					streamedFrames++;
				}
				// a frame is acked once it is played: its samples (format = bits a sample) at the stream's rate
				try {
					Thread.sleep(size * 8000L / format / Math.max(rate, 1));
				} catch (InterruptedException e) {
					break;
				}
				int acks = (ackMode == 1 && frameFormat == 0 ? 1 : 0) + ((head[0] & 1) != 0 ? 1 : 0);
				for (int i = 0; i < acks; i++, sequence++)
					out.write(new byte[] { 0x55, (byte) 0xEE, (byte) sequence, (byte) (sequence >> 8) });
				out.flush();
			} else if (code == 0x55DD) { // gain: 2, (10 - gain) << 4
				in.read();
				synchronized (this) {
					gain = 10 - (in.read() >> 4);
				}
			} else if (code == 0x55CC) {
				status = OK;
				break;
			} else if (code != 0x55BB) {
				break;
			}
		}
		synchronized (this) {
			playing = null;
		}
		out.write(status);
	}

	/** Runs toys named on the command line (default one, "Lupi") until killed, with two ROM sounds each. */
	public static void main(String[] args) throws Exception {
		for (String toyName : args.length > 0 ? args : new String[] { "Lupi" }) {
			StandInToy toy = new StandInToy(toyName);
			toy.putRomFile(1, new byte[BYTES_PER_SECOND]);
			toy.putRomFile(2, new byte[3 * BYTES_PER_SECOND]);
			System.out.println("toy " + toy.lanKey() + " at " + toy.tcpKey());
		}
		Thread.currentThread().join();
	}
}
