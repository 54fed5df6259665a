package com.dalvolix.pairing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvolix.bridge.DataStore;
import com.dalvolix.bridge.Descriptor;
import com.dalvolix.bridge.DeviceApi;
import com.dalvolix.bridge.MissingEntryException;
import com.dalvolix.bridge.NotInitializedException;
import com.dalvolix.bridge.Route;
import com.dalvolix.bridge.ServiceRegistry;
import com.dalvolix.bridge.Session;
import com.dalvolix.bridge.StoreManager;
import com.dalvolix.bridge.StoreObserver;
import com.dalvolix.bridge.TransferListener;
import com.dalvolix.bridge.Transport;
import com.dalvolix.connect.DefaultServiceRegistry;
import com.dalvolix.connect.DiscoveryService;
import com.dalvolix.connect.FileStorage;
import com.dalvolix.connect.PairConnectionService;
import com.dalvolix.connect.ServiceFactory;
import com.dalvolix.core.TempDirectory;
import com.dalvolix.h.socket.NToySocketClient;
import com.dalvolix.lan.DesStreamCipher;
import com.dalvolix.ntoy.client.NToyClient;
import com.dalvolix.stubs.StandInStation;
import com.dalvolix.stubs.StandInToy;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PairedContentServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	StandInToy toy;
	DataStore store;

	/** The services the app's service registers. */
	@Before
	public void startServices() throws Exception {
		TempDirectory.setTempDir(folder.newFolder("tmp"));
		ServiceRegistry registry = new DefaultServiceRegistry();
		registry.register(new FileStorage(folder.getRoot() + "/installed", new DesStreamCipher(new byte[8]) {
		}));
		registry.register(new DiscoveryService());
		registry.register(new PairConnectionService());
		registry.register(new ServiceFactory());
		toy = new StandInToy("Lupi");
		StoreManager.init();
		store = StoreManager.getInstance();
	}

	@After
	public void stopServices() throws Exception {
		StoreManager.shutdown();
		ServiceRegistry.getInstance().shutdown();
		toy.close();
	}

	static Session owner(String pin, boolean wanted) {
		return new Session() {
			public String getName() {
				return pin;
			}

			public void setReadOnly(boolean readOnly) {
			}

			public boolean accepts(Descriptor descriptor) {
				return wanted && descriptor.group.equals("Lupi");
			}
		};
	}

	String paired() {
		store.store(toy.lanKey(), owner("1234", true));
		return toy.lanKey();
	}

	@Test
	public void initGivesTheLocalStore() throws Exception {
		assertTrue(store instanceof PairedContentService);
		assertTrue(StoreManager.isReady());
		StoreManager.shutdown();
		ServiceRegistry.getInstance().shutdown();
		try {
			StoreManager.init();
			fail("no NATIVE service");
		} catch (NotInitializedException expected) {
		}
	}

	@Test
	public void discoveryReportsTheToyAndEnds() throws Exception {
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
	public void pairingStoresTheToyAndARefusalDoesNot() {
		store.store(toy.lanKey(), owner("1234", false));
		assertFalse(store.contains(toy.lanKey()));
		String key = paired();
		assertTrue(store.contains(key));
		assertEquals(StandInToy.SERVICE, store.describe(key).key);
	}

	@Test
	public void pairedToysSurviveANewStore() throws Exception {
		String key = paired();
		store.addDescriptor(store.describe(key).withGroup("Kitchen"));
		File image = folder.newFile();
		Files.write(image.toPath(), "a toy's picture".getBytes());
		store.importFile(key, image);

		DataStore again = new PairedContentService();
		assertEquals(List.of(key), again.listKeys("LUPI_LAN"));
		assertEquals(List.of(), again.listKeys("LUPI_BT"));
		assertEquals("Kitchen", again.describe(key).group);
		assertArrayEquals("a toy's picture".getBytes(), Files.readAllBytes(again.fileFor(key).toPath()));
		assertTrue(again.delete(key));
		assertArrayEquals("the default image", Files.readAllBytes(again.tempFileFor(key).toPath()),
				Files.readAllBytes(again.fileFor(key).toPath()));
	}

	@Test
	public void removeForgetsTheToy() throws Exception {
		String key = paired();
		store.remove(key);
		assertFalse(store.contains(key));
		assertEquals(List.of(), store.listKeys("*"));
		assertNull(store.describe(key));
		try {
			store.open(key);
			fail("not paired");
		} catch (MissingEntryException expected) {
		}
	}

	/** Opens a paired toy's transport and waits until its link is up. */
	Transport opened(BlockingQueue<String> events) throws Exception {
		Transport transport = store.open(paired());
		transport.setListener((TransferListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { TransferListener.class }, (proxy, method, args) -> events.add(method.getName())));
		assertTrue(transport.connect(true));
		assertEquals("onStart", events.poll(5, TimeUnit.SECONDS));
		return transport;
	}

	@Test
	public void openGivesATransportThatDrivesTheToy() throws Exception {
		Transport transport = opened(new LinkedBlockingQueue<>());
		assertSame("one transport a toy", transport, store.open(toy.lanKey()));
		DeviceApi device = transport.getCodec();
		assertEquals("the PIN it was paired with", "1234", device.getPincode());
		toy.putRomFile(3, new byte[5512]);
		device.play(3, "rom", 0, false, false, 50);
		assertEquals("ROM 3", toy.playing());
	}

	@Test
	public void shutdownClosesOpenTransports() throws Exception {
		BlockingQueue<String> events = new LinkedBlockingQueue<>();
		opened(events);
		StoreManager.shutdown();
		assertEquals("onStop", events.poll(5, TimeUnit.SECONDS));
		assertTrue(store.isClosed());
	}

	@Test
	public void serviceFactoryGivesEachRoutesStore() throws Exception {
		ServiceFactory factory = new ServiceFactory();
		assertTrue(factory.execute(Route.LOCAL) instanceof PairedContentService);
		assertTrue(factory.execute(Route.STATION, "127.0.0.1", 29041) instanceof NToySocketClient);
		try (StandInStation station = new StandInStation("0000")) {
			assertTrue(factory.execute(Route.CLOUD, "127.0.0.1", station.cloudPort()) instanceof NToyClient);
		}
		assertNull("a bad port falls through to the cloud, which takes none either",
				factory.execute(Route.STATION, "127.0.0.1", "29041"));
		assertNull(factory.execute(Route.CLOUD));
	}
}
