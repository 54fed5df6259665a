package com.dalvolix.libandroid.item;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.os.Vibrator;

import com.dalvolix.android.lupispot.LupiSpotService;
import com.dalvolix.api.Channel;
import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.Item;
import com.dalvolix.api.MessageDispatcher;
import com.dalvolix.api.NoOpObserver;
import com.dalvolix.api.Snapshot;
import com.dalvolix.api.Store;
import com.dalvolix.bridge.ServiceRegistry;
import com.dalvolix.bridge.StoreManager;
import com.dalvolix.bridge.Transport;
import com.dalvolix.stubs.StandInToy;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioTrack;

/** The app's background service under Robolectric, bound as the app binds it, with a stand-in toy. */
@RunWith(RobolectricTestRunner.class)
public class LupiSpotServiceTest {

	final Application app = RuntimeEnvironment.getApplication();
	final Intent intent = new Intent(app, LupiSpotService.class);
	StandInToy toy;
	ServiceController<LupiSpotService> service;
	LupiServiceConnection connection;
	Store store;
	/** What the store's observer heard, and the toys a scan found. */
	final List<String> heard = new CopyOnWriteArrayList<>();
	final List<Snapshot> found = new CopyOnWriteArrayList<>();

	@Before
	public void startToy() throws Exception {
		toy = new StandInToy("Lupi");
	}

	@After
	public void pauseStream() throws Exception {
		if (service != null)
			service.destroy();
		toy.close();
	}

	/** Idles the main looper until the condition holds. */
	static void until(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertTrue(what, done.getAsBoolean());
	}

	/** Starts the service and binds it through a LupiServiceConnection, as the app's activity does. */
	Store bind() throws InterruptedException {
		service = Robolectric.buildService(LupiSpotService.class, intent).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LupiSpotService.class),
				service.get().onBind(intent));
		store = null;
		connection = new LupiServiceConnection(new ServiceBinder() {
			public boolean bindManagerService(ServiceConnection c) {
				return app.bindService(intent, c, Context.BIND_AUTO_CREATE);
			}

			public void unbindManagerService(ServiceConnection c) {
				app.unbindService(c);
			}
		}) {
			@Override
			protected void onLupiConnected(Store bound) {
				store = bound;
				bound.addObserver(new NoOpObserver() {
					public void onListChanged(List<?> keys) { heard.add("list " + keys); }
					public void onSnapshot(Snapshot snapshot) { found.add(snapshot); }
					public void onClosed() { heard.add("closed"); }
					public void onReset() { heard.add("cleared"); }
					public void onItemAdded(Item item) { heard.add("new " + item.getKey()); }
					public void onItemChanged(Item item) { heard.add("changed " + ((Channel) item).getState()); }
				});
			}
		};
		assertTrue(connection.bind());
		until("bound", () -> store != null);
		return store;
	}

	/** The toy paired as the scan's snapshot pairs it. */
	Channel paired() throws Exception {
		((LupiDiscoveryManager) store).pair(toy.lanKey());
		until("listed", () -> store.find(toy.lanKey()) != null);
		Channel channel = (Channel) store.find(toy.lanKey());
		until("loaded", () -> channel.getState() == 1);
		return channel;
	}

	Channel connected() throws Exception {
		Channel channel = paired();
		assertTrue(channel.connect(false));
		until("connected", () -> channel.getState() == 3);
		return channel;
	}

	@Test
	public void bindingGivesTheStoreAndItsPairedToys() throws Exception {
		bind();
		until("the empty list", () -> heard.contains("list []"));
		paired();
		service.destroy();
		service = null;

		bind();
		until("the paired toy", () -> heard.contains("list [" + toy.lanKey() + "]"));
		assertEquals("Lupi", store.find(toy.lanKey()).getName());
	}

	@Test
	public void scanReportsTheToyAsASnapshotAndEnds() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		bind().startScan();
		until("the LAN toy found", () -> found.size() == 1);
		Item item = found.get(0).getItem();
		assertEquals(toy.lanKey(), item.getKey());
		assertEquals("Lupi", item.getName());
		assertEquals(StandInToy.SERVICE, item.getService());

		// the LAN pass ends, then the Bluetooth inquiry runs
		until("the Bluetooth pass", adapter::isDiscovering);
		BluetoothDevice lupi = adapter.getRemoteDevice("00:1A:FF:09:02:C5");
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, lupi));
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		until("the scan ended", () -> heard.contains("closed"));
		assertEquals("LUPI_BT@00:1A:FF:09:02:C5", found.get(1).getItem().getKey());
		assertEquals("LupiDevice", found.get(1).getItem().getName());
		assertFalse(StoreManager.getInstance().contains(toy.lanKey()));
	}

	@Test
	public void beginPairsTheFoundToyAndListsIt() throws Exception {
		bind().startScan();
		until("found", () -> !found.isEmpty());
		found.get(0).begin();
		until("listed", () -> heard.contains("new " + toy.lanKey()));
		store.stopScan();
		until("closed", () -> heard.contains("closed"));
		assertTrue(StoreManager.getInstance().contains(toy.lanKey()));
		Item item = store.find(toy.lanKey());
		until("named", () -> item.getName().equals("Lupi"));
	}

	@Test
	public void connectedItemBroadcastsTheToysEvents() throws Exception {
		bind();
		Channel channel = paired();
		List<String> received = new CopyOnWriteArrayList<>();
		StatusReceiver receiver = new StatusReceiver(toy.lanKey()) {
			public void onActive(boolean active) { received.add("active " + active); }
			public void onButton(int button) { received.add("button " + button); }
			public void onCounter(int value) { received.add("counter " + value); }
			public void onProgressEnd(boolean success) { received.add("uploaded " + success); }
		};
		app.registerReceiver(receiver, receiver.getFilter(), Context.RECEIVER_NOT_EXPORTED);

		assertTrue(channel.connect(false));
		until("connected", () -> received.contains("active true"));
		assertEquals(3, channel.getState());
		assertTrue(heard.contains("changed 3"));

		DeviceMessage device = (DeviceMessage) channel.current();
		device.setButtonsEnabled(true);
		device.listenToButtons(true);
		toy.press(0b100);
		until("button", () -> received.contains("button 2"));
		StoreManager.getInstance().open(toy.lanKey()).sendCommand(404, true);
		toy.pulse(0, 1);
		until("counter", () -> received.contains("counter 1"));
		device.mount("262144, 4096", true);
		File file = File.createTempFile("slot", ".bin");
		Files.write(file.toPath(), new byte[3000]);
		device.upload(file, 0);
		until("uploaded", () -> received.contains("uploaded true"));

		assertTrue(channel.disconnect(false));
		until("disconnected", () -> received.contains("active false"));
		assertEquals(5, channel.getState());
	}

	@Test
	public void messageListenerDrivesTheConnectedToy() throws Exception {
		bind();
		Channel channel = connected();
		toy.putRomFile(5, new byte[5512]);
		channel.setListener(new MessageDispatcher() {
			public void dispatchDevice(DeviceMessage message) {
				message.play(5, "rom", 0, false, false, 50);
			}
		});
		until("playing", () -> "ROM 5".equals(toy.playing()));
	}

	@Test
	public void phoneSideHandlersUseThePhonesServices() throws Exception {
		bind();
		connected();
		Transport toySide = StoreManager.getInstance().open(toy.lanKey());
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(toySide.sendCommand(507, -1, 3, 100, 200, 300));
		assertArrayEquals(new long[] { 100, 200, 300 }, shadowOf(vibrator).getPattern());
		assertTrue(toySide.sendCommand(508));
		assertTrue(shadowOf(vibrator).isCancelled());

		byte[] recorded = toySide.readBlock(501, 1, 7);
		assertEquals("one recording", 1, recorded[1]);
		assertEquals("a second of 16-bit samples", 11025, java.nio.ByteBuffer.wrap(recorded, 6, 4).getInt());
		assertTrue("played", toySide.sendCommand(503, 0, true));

		AtomicInteger played = new AtomicInteger();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));

		// a user slot streamed to the phone's speaker: G.721, 4 PCM bytes a code byte
		DeviceMessage device = (DeviceMessage) ((Channel) store.find(toy.lanKey())).current();
		device.mount("262144, 4096", true);
		File file = File.createTempFile("slot", ".bin");
		Files.write(file.toPath(), new byte[3000]);
		device.upload(file, 0);
		until("uploaded", () -> device.getFileSize(0) == 3000);
		assertTrue(toySide.sendCommand(110, 0, 4));
		assertEquals(3000 * 4, played.get());
	}

	@Test
	public void unbindingAndDestroyingShutsTheStoreDown() throws Exception {
		bind();
		Channel channel = connected();
		connection.unbind();
		service.destroy();
		service = null;
		until("disposed", () -> heard.contains("changed 5") || store.isDisposed());
		assertTrue(store.isDisposed());
		assertNull(store.find(toy.lanKey()));
		assertFalse(StoreManager.isReady());
		assertNull(ServiceRegistry.getInstance().lookup(com.dalvolix.bridge.ServiceType.DISCOVERY_SERVICE));
		assertFalse("the item's link is closed", channel.connect(false));
		until("the observer told the items are gone", () -> heard.contains("cleared"));
	}
}
