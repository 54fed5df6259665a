package com.dalvolix.h.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalvolix.bridge.DataStore;
import com.dalvolix.bridge.Descriptor;
import com.dalvolix.bridge.DeviceApi;
import com.dalvolix.bridge.Session;
import com.dalvolix.bridge.StoreObserver;
import com.dalvolix.bridge.Transport;
import com.dalvolix.core.TempDirectory;
import com.dalvolix.mux.SocketConnection;
import com.dalvolix.ntoy.client.NToyClient;
import com.dalvolix.stubs.StandInStation;
import com.dalvolix.stubs.StandInToy;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/** The STATION and CLOUD stores, made as connect.ServiceFactory makes them, against the stand-in station. */
@RunWith(Parameterized.class)
public class StationRoutesTest {

	@Parameters(name = "{0}")
	public static List<Object[]> routes() {
		return Arrays.asList(new Object[] { "STATION" }, new Object[] { "CLOUD" });
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	final String route;
	StandInStation station;
	StandInToy toy;
	SocketConnection cloud;
	DataStore store;

	public StationRoutesTest(String route) {
		this.route = route;
	}

	@Before
	public void start() throws Exception {
		TempDirectory.setTempDir(folder.newFolder("tmp"));
		station = new StandInStation("0000");
		toy = new StandInToy("Lupi");
		if (route.equals("STATION")) {
			store = new NToySocketClient("127.0.0.1", station.stationPort());
		} else {
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress("127.0.0.1", station.cloudPort()), 10000);
			store = new NToyClient(cloud = new SocketConnection(socket));
		}
	}

	@After
	public void stop() throws Exception {
		if (cloud != null)
			cloud.close();
		toy.close();
		station.close();
	}

	/** The owner's side of pairing: a PIN, and a yes or no to the toy described. */
	static class Owner implements Session {
		final String pin;
		final boolean wanted;
		Descriptor offered;

		Owner(String pin, boolean wanted) {
			this.pin = pin;
			this.wanted = wanted;
		}

		public String getName() {
			return pin;
		}

		public void setReadOnly(boolean readOnly) {
		}

		public boolean accepts(Descriptor descriptor) {
			offered = descriptor;
			return wanted;
		}
	}

	/** Requests that answer nothing are not waited for: a later one may be served first. */
	static void eventually(Object expected, Supplier<Object> actual) throws InterruptedException {
		for (int i = 0; i < 50 && !expected.equals(actual.get()); i++)
			Thread.sleep(20);
		assertEquals(expected, actual.get());
	}

	String paired() {
		Owner owner = new Owner("0000", true);
		store.store(toy.lanKey(), owner);
		assertEquals("Lupi", owner.offered == null ? null : owner.offered.group);
		return toy.lanKey();
	}

	@Test
	public void discoversTheToy() throws Exception {
		BlockingQueue<Object> events = new LinkedBlockingQueue<>();
		store.addListener(new StoreObserver() {
			public void onCallback(Object key, Object[] args) {
				events.add(key);
			}

			public void onEvent(int code) {
				events.add(code);
			}
		});
		assertEquals(toy.lanKey(), events.poll(10, TimeUnit.SECONDS));
		store.flush();
		assertEquals(0, events.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void pairsWithThePinAndTheOwnersYes() {
		store.store(toy.lanKey(), new Owner("9999", true));
		assertFalse("wrong PIN", store.contains(toy.lanKey()));
		store.store(toy.lanKey(), new Owner("0000", false));
		assertFalse("refused", store.contains(toy.lanKey()));
		assertTrue(store.contains(paired()));
	}

	@Test
	public void listsDescribesAndForgets() throws Exception {
		String key = paired();
		assertEquals(List.of(key), store.listKeys("LUPI_LAN"));
		assertEquals(List.of(), store.listKeys("LUPI_BT"));
		Descriptor descriptor = store.describe(key);
		assertEquals("Lupi", descriptor.group);
		store.addDescriptor(descriptor.withGroup("Kitchen"));
		eventually("Kitchen", () -> store.describe(key).group);
		store.remove(key);
		eventually(false, () -> store.contains(key));
		assertEquals(List.of(), store.listKeys("*"));
	}

	static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()));
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	public void storesAndReadsBackTheImage() throws Exception {
		String key = paired();
		File image = folder.newFile();
		Files.write(image.toPath(), "a toy's picture".getBytes());
		store.importFile(key, image);
		eventually("a toy's picture", () -> read(store.fileFor(key)));
		assertEquals("the default image is a PNG", "PNG",
				new String(Files.readAllBytes(store.tempFileFor(key).toPath()), 1, 3));
		assertTrue(store.delete(key));
		assertArrayEquals("back to the default", Files.readAllBytes(store.tempFileFor(key).toPath()),
				Files.readAllBytes(store.fileFor(key).toPath()));
	}

	@Test
	public void opensATransportThatDrivesTheToy() throws Exception {
		String key = paired();
		toy.putRomFile(3, new byte[5512]);
		Transport transport = store.open(key);
		assertSame("one transport a toy", transport, store.open(key));
		DeviceApi device = transport.getCodec();
		device.play(3, "rom", 0, false, false, 50);
		assertEquals("ROM 3", toy.playing());
		device.setPincode("1234");
		assertEquals("1234", device.getPincode());
		transport.flush();
		assertNotSame("flushed", transport, store.open(key));
	}
}
