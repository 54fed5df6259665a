package com.dalvolix.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvolix.audio.stream.AudioFrameReader;
import com.dalvolix.audio.stream.StreamHeader;
import com.dalvolix.bridge.ReadCallback;
import com.dalvolix.bridge.StreamPair;
import com.dalvolix.connect.DiscoveryService;
import com.dalvolix.connect.PairConnectionService;
import com.dalvolix.connection.Response;
import com.dalvolix.connection.Scheduler;
import com.dalvolix.j.dispatch.BadOpException;
import com.dalvolix.j.dispatch.BusyException;
import com.dalvolix.j.dispatch.ExtendedDataPort;
import com.dalvolix.j.dispatch.TimeoutError;
import com.dalvolix.j.dispatch.codec.ProtocolCommand;
import com.dalvolix.lan.LanDiscovery;
import com.dalvolix.stubs.StandInToy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DeviceSessionTest {

	StandInToy toy;
	DeviceSession session;

	@Before
	public void startToy() throws Exception {
		toy = new StandInToy("Lupi");
	}

	@After
	public void stopToy() throws Exception {
		if (session != null)
			session.disconnect();
		toy.close();
	}

	ExtendedDataPort open(String key) {
		session = new DeviceSession(new PairConnectionService(), key);
		assertTrue("link to " + key, session.connect(null));
		return session.getDevice();
	}

	@Test
	public void discoveryFindsTheToyOnLoopback() throws Exception {
		BlockingQueue<Object[]> found = new LinkedBlockingQueue<>();
		CountDownLatch ended = new CountDownLatch(1);
		DiscoveryService discovery = new DiscoveryService();
		assertTrue(discovery.discover(0, new ReadCallback() {
			public void onResult(Object key, Object[] args) {
				found.add(new Object[] { key, args });
			}

			public void onFinished(int code) {
				ended.countDown();
			}
		}));
		Object[] hit = found.poll(10, TimeUnit.SECONDS);
		assertEquals(toy.lanKey(), hit[0]);
		Object[] args = (Object[]) hit[1];
		assertEquals("Lupi", args[0]);
		assertEquals(StandInToy.SERVICE, args[1]);
		assertEquals(toy.port(), args[3]);
		discovery.cancelDiscovery();
		assertTrue("discovery ends", ended.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void discoveryStoppedBeforeItStartsEndsAtOnce() throws Exception {
		BlockingQueue<Boolean> completed = new LinkedBlockingQueue<>();
		LanDiscovery discovery = new LanDiscovery() {
			protected void onFindingCompleted(boolean timeout) {
				completed.add(timeout);
			}

			protected void onDeviceFound(String name, String id, String address, int port) {
			}
		};
		discovery.stopDiscovery();
		Thread.sleep(300);
		new Thread(discovery).start();
		assertEquals("ended without waiting for its asks", false, completed.poll(3, TimeUnit.SECONDS));
	}

	@Test
	public void linkOpensByLanKey() {
		assertEquals("LUPI Lupi", new String(open(toy.lanKey()).getVersion()).trim());
	}

	@Test
	public void linkOpensByTcpKey() {
		assertEquals("LUPI Lupi", new String(open(toy.tcpKey()).getVersion()).trim());
	}

	@Test
	public void noHandshakeNoLink() throws Exception {
		try (ServerSocket notAToy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try {
					notAToy.accept().close();
				} catch (Exception e) {
				}
			}).start();
			session = new DeviceSession(new PairConnectionService(), "LUPI_TCP@127:0:0:1:" + notAToy.getLocalPort());
			assertFalse(session.connect(null));
		}
	}

	@Test
	public void ledsChangeAndReadBack() {
		ExtendedDataPort device = open(toy.tcpKey());
		assertTrue(device.setLedFlash((byte) 0, (byte) 0, (byte) 0));
		assertTrue(device.setLedFlash((byte) 2, (byte) 5, (byte) 5));
		assertEquals(0b101, device.getLedStatus());
		assertTrue(device.setLedOff((byte) 0));
		assertEquals(0b100, device.getLedStatus());
		assertFalse("there are 8 LEDs", device.setLedOff((byte) 9));
		device.setLedToggleTimer((byte) 3, 750);
		assertEquals(750, device.getLedToggleTimer((byte) 3));
		assertEquals(0, device.getLedToggleTimer((byte) 4));
	}

	@Test
	public void gpioChangesAndReadsBack() {
		ExtendedDataPort device = open(toy.tcpKey());
		assertTrue(device.setGpioStatus((byte) 1, true));
		assertTrue(device.setGpioStatus((byte) 3, true));
		assertEquals(0b1010, device.getGpioInfo());
		assertTrue(device.setGpioDirection((byte) 3, (byte) 1));
		assertFalse("an input pin is not driven", device.setGpioStatus((byte) 3, true));
		toy.drive(3, false);
		assertEquals(0b0010, device.getGpioInfo());
	}

	@Test
	public void buttonsCountOnlyWhenEnabled() throws Exception {
		ExtendedDataPort device = open(toy.tcpKey());
		toy.press(0b1);
		assertEquals(0, device.readButtons());
		assertTrue(device.setGlobalSwitch(true));
		toy.press(0b100);
		assertEquals(0b100, device.readButtons());
		assertEquals("a press is read once", 0, device.readButtons());
		toy.pulse(0, 1);
		toy.pulse(0, 1);
		assertEquals(2, device.readCounter((byte) 0, (byte) 1));
	}

	@Test
	public void volumeChangesAndReadsBack() {
		ExtendedDataPort device = open(toy.tcpKey());
		assertTrue(device.setVolume(7));
		assertEquals(7, device.getVolume());
	}

	@Test
	public void blockWrittenToUserFlashReadsBack() {
		ExtendedDataPort device = open(toy.tcpKey());
		byte[] block = new byte[6000];
		new Random(1).nextBytes(block);
		assertTrue(device.writeBlock(16384, block.length, new ByteArrayInputStream(block)));
		ByteArrayOutputStream back = new ByteArrayOutputStream();
		assertTrue(device.readFlash(16384, block.length, back));
		assertArrayEquals(block, back.toByteArray());
		assertFalse("past the end of the flash",
				device.readFlash(device.getStorageSize() - 10, 20, new ByteArrayOutputStream()));
	}

	@Test
	public void romFilePlaysForItsPlayTime() {
		toy.putRomFile(7, new byte[2 * 5512]);
		ExtendedDataPort device = open(toy.tcpKey());
		assertEquals(2, device.playRomFile(7));
		assertEquals("ROM 7", toy.playing());
		assertTrue(device.isBusy());
		device.stop();
		assertFalse(device.isBusy());
		assertEquals("no such file", -1, device.playRomFile(8));
	}

	@Test
	public void flashIsBusyWhilePlaying() {
		toy.putRomFile(7, new byte[5 * 5512]);
		ExtendedDataPort device = open(toy.tcpKey());
		device.playRomFile(7);
		try {
			device.readFlash(0, 16, new ByteArrayOutputStream());
			fail("the toy plays from its flash");
		} catch (BusyException expected) {
		}
		device.stop();
		assertTrue(device.readFlash(0, 16, new ByteArrayOutputStream()));
	}

	@Test
	public void fmtStreamIsAcceptedByPlaystream() throws Exception {
		ByteArrayOutputStream fmt = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(fmt);
		out.writeInt(StreamHeader.MAGIC_NUMBER);
		out.writeInt(3 * 40);
		out.writeShort(8000);
		out.write(new byte[] { 4, 0, 1, 1 }); // G.721, insert point, ack mode 1, mono
		out.writeShort(0);
		for (int i = 0; i < 3; i++) {
			out.writeShort(StreamHeader.PACKET_DATA);
			out.write(new byte[] { 0, 0, 0, 0, 0, 40 }); // flags, format 0, 40 bytes
			out.write(new byte[40]);
		}
		out.writeShort(StreamHeader.PACKET_END);
		ExtendedDataPort device = open(toy.tcpKey());
		assertTrue(device.setAudioReader(new AudioFrameReader(new ByteArrayInputStream(fmt.toByteArray()), true, false)));
		assertEquals(3, toy.streamedFrames());
		assertNull(toy.playing());
	}

	/** PLAYBEEP has no command class in the app, so the toy does not know it. */
	static class Beep extends ProtocolCommand {
		Beep() {
			super((byte) 36);
		}

		@Override
		protected boolean handleCommand(byte status, Scheduler scheduler, StreamPair streams) {
			return scheduler.offer(status == 0);
		}
	}

	@Test
	public void badOpcodeIsReportedAndTheLineResyncs() throws Exception {
		ExtendedDataPort device = open(toy.tcpKey());
		device.setVolume(3);
		Response beep = session.scheduleLast(new Beep());
		try {
			beep.awaitResult(5);
			fail("bad opcode");
		} catch (BadOpException expected) {
		}
		assertEquals(3, device.getVolume());
	}

	@Test
	public void timeoutIsReportedAndTheLineResyncs() {
		ExtendedDataPort device = open(toy.tcpKey());
		device.setVolume(4);
		toy.stall(5500);
		try {
			device.getVolume();
			fail("no answer in time");
		} catch (TimeoutError expected) {
		}
		assertEquals(4, device.getVolume());
	}
}
