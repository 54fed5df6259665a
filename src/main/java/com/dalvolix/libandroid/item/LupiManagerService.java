package com.dalvolix.libandroid.item;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import com.dalvolix.bridge.ServiceRegistry;
import com.dalvolix.bridge.StoreManager;
import com.dalvolix.connect.DefaultServiceRegistry;
import com.dalvolix.connect.ServiceFactory;
import com.dalvolix.core.Logger;
import com.dalvolix.core.TempDirectory;
import com.dalvolix.libandroid.audio.PcmStreamPlayer;
import com.dalvolix.libandroid.bluetooth.BluetoothConnector;
import com.dalvolix.libandroid.bluetooth.DeviceDiscovery;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The background service that starts the toy manager: it fills the service registry, opens the store
 * and hands its manager to whoever binds; destroying it shuts all of it down.
 */
public abstract class LupiManagerService extends Service {
	protected final String tag = getClass().getSimpleName();
	private final Map bitmaps = new HashMap();
	private ServiceRegistry registry;
	private ManagerBinder manager;

	/** The folder of the service's data. */
	protected abstract String getStorageDir();

	protected abstract ManagerBinder createManager();

	/**
	 * Registers the services the toy manager looks up: discovery, links, routes and the phone's own.
	 * @return true if all of them are there
	 */
	protected boolean registerServices(ServiceRegistry services) {
		services.register(new DeviceDiscovery(this));
		services.register(new BluetoothConnector(this));
		services.register(new ServiceFactory());
		services.register(new PcmStreamPlayer());
		services.register(new VibratorService(this));
		return true;
	}

	/** Called once the store is open, before the manager is made. */
	protected void initServices() {
	}

	protected final void setDebug(boolean debug) {
		Logger.setEnabled(debug);
	}

	protected final void cacheBitmap(String key, Bitmap bitmap) {
		synchronized (bitmaps) {
			bitmaps.put(key, bitmap);
		}
	}

	final Bitmap decodeBitmap(File file) {
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registry = new DefaultServiceRegistry();
		try {
			TempDirectory.setTempDir(new File(getStorageDir(), "tmp"));
			if (registerServices(registry))
				StoreManager.init();
		} catch (Exception e) {
			Logger.logException(tag, e);
		}
		initServices();
		manager = createManager();
		if (manager != null)
			manager.onInit();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return manager;
	}

	@Override
	public void onDestroy() {
		if (manager != null)
			manager.dispose();
		StoreManager.shutdown();
		registry.shutdown();
		TempDirectory.clearTempDir();
		super.onDestroy();
	}
}
