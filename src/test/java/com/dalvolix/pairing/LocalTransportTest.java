package com.dalvolix.pairing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvolix.audio.stream.StreamHeader;
import com.dalvolix.bridge.DeviceApi;
import com.dalvolix.bridge.ServiceRegistry;
import com.dalvolix.bridge.TransferListener;
import com.dalvolix.bridge.Transport;
import com.dalvolix.connect.DefaultServiceRegistry;
import com.dalvolix.connect.FileStorage;
import com.dalvolix.connect.PairConnectionService;
import com.dalvolix.core.FileUtils;
import com.dalvolix.core.TempDirectory;
import com.dalvolix.lan.DesStreamCipher;
import com.dalvolix.storage.ContentAgent;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.RecordAgent;
import com.dalvolix.stubs.StandInToy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.IntSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalTransportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	StandInToy toy;
	LocalTransport transport;
	DeviceApi device;
	/** What the transport reported, one line an event. */
	BlockingQueue<String> events = new LinkedBlockingQueue<>();

	@Before
	public void pairToy() throws Exception {
		TempDirectory.setTempDir(folder.newFolder("tmp"));
		ServiceRegistry registry = new DefaultServiceRegistry();
		registry.register(new FileStorage(folder.newFolder("installed").getPath(), new DesStreamCipher(new byte[8]) {
		}));
		toy = new StandInToy("Lupi");
		transport = new LocalTransport(new DeviceSession(new PairConnectionService(), toy.tcpKey()));
		transport.setListener(new TransferListener() {
			public void onStart(Transport t) { events.add("start"); }
			public void onStop(Transport t) { events.add("stop"); }
			public void onImport(Transport t, boolean flag) { events.add("import " + flag); }
			public void onRecord(Transport t, boolean flag) { events.add("record " + flag); }
			public void onVersionChanged(Transport t) { }
			public void onUnauthorized(Transport t) { }
			public void onDisposed(Transport t) { }
			public void onProgress(Transport t, int phase, int done, int total, String caption) {
				events.add((phase == 0 ? "progress " : "progress end ") + caption + " " + done + "/" + total);
			}
			public void onStreaming(Transport t, int phase, int total, int supply, int consume, int error) {
				events.add((phase == 0 ? "streaming " : "streaming end ") + supply + "/" + total + " " + error);
			}
			public void onNamedValue(Transport t, String name, int value) {
				events.add(name + " " + value);
			}
		});
		assertTrue(transport.connect(true));
		assertEquals("start", events.poll(5, TimeUnit.SECONDS));
		device = transport.getCodec();
	}

	@After
	public void unpair() throws Exception {
		transport.flush();
		toy.close();
		ServiceRegistry.getInstance().shutdown();
	}

	String next(String prefix) throws InterruptedException {
		for (String e; (e = events.poll(10, TimeUnit.SECONDS)) != null;)
			if (e.startsWith(prefix))
				return e;
		throw new AssertionError("no " + prefix);
	}

	static void eventually(int expected, IntSupplier value) throws InterruptedException {
		for (int i = 0; i < 100 && value.getAsInt() != expected; i++)
			Thread.sleep(50);
		assertEquals(expected, value.getAsInt());
	}

	@Test
	public void ledsAndGpio() {
		assertTrue(transport.sendCommand(201, (byte) 1, (byte) 0, (byte) 0));
		assertTrue(transport.sendCommand(201, (byte) 3, (byte) 2, (byte) 2));
		assertEquals(0b1010, transport.readBlock(203)[1]);
		device.setLedOff(3);
		assertEquals(0b0010, transport.readBlock(203)[1]);
		device.setLedTimer(2, 500);
		assertEquals(500, device.getLedTimer(2));
		assertTrue(transport.sendCommand(301, (byte) 2, true));
		assertTrue(transport.sendCommand(302, (byte) 0, (byte) 1));
		toy.drive(0, true);
		assertEquals(0b0101, transport.readBlock(303)[1]);
		assertFalse("no handler", transport.sendCommand(999));
	}

	/** Mounts slot 0 and 1 and uploads data to slot 0; returns the data. */
	byte[] uploadToSlot0(int length) throws Exception {
		device.mount("262144, 4096", true);
		byte[] data = new byte[length];
		new Random(7).nextBytes(data);
		File file = folder.newFile();
		Files.write(file.toPath(), data);
		device.upload(file, 0);
		assertEquals("progress end upload " + length + "/" + length, next("progress end"));
		return data;
	}

	@Test
	public void playbackStopBusyAndVolume() throws Exception {
		toy.putRomFile(5, new byte[2 * 5512]);
		device.play(5, "rom", 0, false, false, 50);
		assertEquals("ROM 5", toy.playing());
		assertTrue("busy", transport.sendCommand(106));
		device.stop();
		assertNull(toy.playing());
		assertFalse("not busy", transport.sendCommand(106));

		uploadToSlot0(5512);
		device.play(0, "usr", 0, false, false, 50);
		assertEquals("USR 0", toy.playing());
		assertTrue(transport.sendCommand(107, 16384, 4096));
		assertEquals("DATA 16384", toy.playing());

		device.setVolume(7);
		eventually(7, device::getVolume);
	}

	byte[] frame(int length) {
		byte[] f = new byte[8 + length];
		f[0] = 0x55;
		f[1] = (byte) 0xAA;
		f[7] = (byte) length;
		return f;
	}

	@Test
	public void fmtStreamStopsPausesAndResumes() throws Exception {
		PipedOutputStream feed = new PipedOutputStream();
		PipedInputStream fmt = new PipedInputStream(feed, 65536);
		boolean[] result = new boolean[1];
		Thread play = new Thread(() -> result[0] = transport.sendCommand(109, 0, fmt));
		play.start();
		DataOutputStream out = new DataOutputStream(feed);
		out.writeInt(StreamHeader.MAGIC_NUMBER);
		out.writeInt(0);
		out.writeShort(11025);
		out.write(new byte[] { 4, 0, 1, 1 });
		out.writeShort(0);
		out.write(frame(40));
		out.write(frame(40));
		out.flush();
		eventually(2, toy::streamedFrames);
		device.pauseStream(); // pause
		Thread.sleep(200);
		out.write(frame(40)); // the frame the reader already waits for
		out.write(frame(40));
		out.flush();
		Thread.sleep(300);
		assertEquals("paused", 3, toy.streamedFrames());
		device.resumeStream(); // resume
		eventually(4, toy::streamedFrames);
		device.stopStream(); // stop
		Thread.sleep(200);
		out.write(frame(40)); // the last one the reader takes
		out.flush();
		play.join(5000);
		assertTrue("the stream ends with the feed still open", result[0]);
		assertEquals(5, toy.streamedFrames());
		assertNull(toy.playing());
	}

	@Test
	public void blockFileSystem() throws Exception {
		device.mount("8192, 4096", true);
		assertTrue(new String(transport.readBlock(606), 1, 12).startsWith("8192,4096,0,"));
		assertEquals(8192, device.getCapacity(0));
		assertEquals(0, device.getFileSize(0));
		assertEquals(512 * 1024 - 16384, device.getStorageSize());

		File file = folder.newFile();
		Files.write(file.toPath(), new byte[5000]);
		device.upload(file, 0);
		next("progress end");
		assertEquals(5000, device.getFileSize(0));
		device.erase(0);
		assertEquals("erased", 0, device.getFileSize(0));
		assertEquals(8192, device.getCapacity(0));

		assertTrue(transport.sendCommand(613, (byte) 7, true));
		assertEquals(7, transport.readBlock(614)[1]);
		assertTrue(transport.sendCommand(607, 2, true, "hello toy"));
		assertEquals("hello toy", new String(transport.readBlock(611, 2), 1, 9));
	}

	@Test
	public void uploadReportsProgressAndCancels() throws Exception {
		byte[] data = uploadToSlot0(200000);
		assertEquals(200000, device.getFileSize(0));
		File file = folder.newFile();
		Files.write(file.toPath(), data);
		device.upload(file, 0);
		assertTrue(next("progress upload").endsWith("/200000"));
		device.cancelUpload();
		String end = next("progress end upload");
		assertFalse("cancelled: " + end, end.endsWith("200000/200000"));
		assertEquals("the slot is free again", 0, device.getFileSize(0));
	}

	@Test
	public void downloadsUserSlotAndRomRecord() throws Exception {
		byte[] data = uploadToSlot0(10000);
		assertArrayEquals(data, Files.readAllBytes(device.download("usr", 0).toPath()));
		byte[] rom = new byte[7000];
		new Random(3).nextBytes(rom);
		toy.putRomFile(12, rom);
		assertArrayEquals(rom, Files.readAllBytes(device.download("rom", 12).toPath()));
		assertEquals("progress end getfile 1/1", next("progress end getfile"));
		assertNull("no such record", device.download("rom", 13));
	}

	@Test
	public void removalsDeleteWhatTheyName() throws Exception {
		ContentAgent content = new ContentAgent(toy.tcpKey());
		File file = folder.newFile();
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		assertTrue(content.storeRom(4, file));
		assertTrue(content.storeSys(4, file));
		assertTrue(content.removeRom(4));
		assertNull(content.getRom(4));
		assertTrue(content.removeSys(4));
		assertFalse("gone already", content.removeSys(4));
		assertEquals("no record kept", 0, new RecordAgent(null).currentRecordKey());
		assertTrue("a plain file", FileUtils.deleteRecursively(file));
		assertFalse(file.exists());
	}

	@Test
	public void streamsToyAudioBackAsWav() throws Exception {
		toy.putRomFile(1, new byte[10000]);
		toy.putRomFile(9, new byte[6000]);
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		transport.writeTo(wav, 617, 9, 4);
		byte[] reply = wav.toByteArray();
		assertEquals(0, reply[0]);
		assertEquals("RIFF", new String(reply, 1, 4));
		int dataLength = ByteBuffer.wrap(reply, 41, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
		assertEquals("G.721: 4 PCM bytes a code byte", 6000 * 4, dataLength);
		assertEquals(1 + 44 + dataLength, reply.length);
		assertTrue(next("streaming end").startsWith("streaming end 6000/6000 0"));
	}

	@Test
	public void buttonAndCounterEventsReachTheListener() throws Exception {
		device.setButtonsEnabled(true);
		device.listenToButtons(true);
		toy.press(0b100);
		assertEquals("Button 4", next("Button"));
		assertTrue(transport.sendCommand(404, true));
		toy.pulse(0, 1);
		assertEquals("Counter 1", next("Counter"));
	}

	@Test
	public void localStoreAndPin() throws Exception {
		device.setPincode("4711");
		assertEquals("4711", device.getPincode());
		byte[] data = "a local file".getBytes();
		assertTrue(transport.sendCommand(701, 3, data.length, new ByteArrayInputStream(data)));
		assertEquals("3", new String(transport.readBlock(702), 1, 1));
		ByteArrayOutputStream back = new ByteArrayOutputStream();
		transport.writeTo(back, 704, 3);
		assertEquals(0, back.toByteArray()[0]);
		assertEquals("a local file", new String(back.toByteArray(), 1, data.length));
		assertTrue(transport.sendCommand(703, 3));
		assertEquals(1, transport.readBlock(702).length);
		assertFalse("gone", transport.sendCommand(703, 3));
	}
}
