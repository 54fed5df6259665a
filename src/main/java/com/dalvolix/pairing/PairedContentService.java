package com.dalvolix.pairing;

import com.dalvolix.bridge.CorruptEntryException;
import com.dalvolix.bridge.DataStore;
import com.dalvolix.bridge.Descriptor;
import com.dalvolix.bridge.FileStreamService;
import com.dalvolix.bridge.MissingEntryException;
import com.dalvolix.bridge.ReadCallback;
import com.dalvolix.bridge.ReadService;
import com.dalvolix.bridge.ServiceRegistry;
import com.dalvolix.bridge.ServiceType;
import com.dalvolix.bridge.Session;
import com.dalvolix.bridge.StoreObserver;
import com.dalvolix.bridge.Transport;
import com.dalvolix.connect.FileStorage;
import com.dalvolix.core.FileUtils;
import com.dalvolix.core.TempDirectory;
import com.dalvolix.storage.DeviceSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The toy manager of the local route. It finds toys through the registry's
 * discovery service, keeps the paired ones (descriptor, PIN, custom image) in a
 * folder beside the paired content, and opens a local transport to a paired toy
 * over a link from the registry's connection service.
 */
public class PairedContentService extends DataStore {

	private final File folder;
	/** What discovery said of each toy it found: name, id, ... */
	private final Map<String, Object[]> found = new ConcurrentHashMap<>();
	private final Map<String, LocalTransport> open = new ConcurrentHashMap<>();

	public PairedContentService() {
		FileStorage content = (FileStorage) service(ServiceType.PAIRCONTENT_SERVICE);
		folder = new File(content.getRoot(), ".paired");
		folder.mkdirs();
	}

	private static Object service(ServiceType type) {
		ServiceRegistry registry = ServiceRegistry.getInstance();
		return registry != null ? registry.lookup(type) : null;
	}

	private File record(Object key) {
		try {
			return new File(folder, URLEncoder.encode(key.toString(), "UTF-8"));
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void addListener(final StoreObserver observer) {
		ReadService discovery = (ReadService) service(ServiceType.DISCOVERY_SERVICE);
		if (discovery == null || isClosed()) {
			observer.onEvent(1);
			return;
		}
		discovery.discover(0, new ReadCallback() {
			@Override
			public void onResult(Object key, Object[] args) {
				found.put(key.toString(), args);
				observer.onCallback(key, args);
			}

			@Override
			public void onFinished(int code) {
				observer.onEvent(code);
			}
		});
	}

	/** Pairs a toy: the session gives the PIN and says whether it wants the toy described. */
	@Override
	public void store(Object key, Session session) {
		String id = key.toString();
		// discovery's name and id of the toy, else those in its key
		Object[] names = found.containsKey(id) ? found.get(id) : id.substring(id.indexOf('@') + 1).split(":");
		Descriptor descriptor = createDescriptor(id, names[0].toString(), names.length > 1 ? names[1].toString() : "",
				"", "");
		if (!isClosed() && session.accepts(descriptor)) {
			record(key).mkdirs();
			write(descriptor, session.getName());
			session.setReadOnly(false);
		}
	}

	private void write(Descriptor descriptor, String pin) {
		try (DataOutputStream out = new DataOutputStream(
				new FileOutputStream(new File(record(descriptor.scope), "descriptor")))) {
			for (String field : new String[] { descriptor.scope, descriptor.group, descriptor.key, descriptor.kind,
					descriptor.label, pin })
				out.writeUTF(field);
		} catch (IOException e) {
		}
	}

	/** The descriptor's fields and the PIN, or null. */
	private String[] read(Object key) {
		String[] fields = new String[6];
		try (DataInputStream in = new DataInputStream(new FileInputStream(new File(record(key), "descriptor")))) {
			for (int i = 0; i < fields.length; i++)
				fields[i] = in.readUTF();
			return fields;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public void remove(Object key) {
		LocalTransport transport = open.get(key.toString());
		if (transport != null)
			transport.flush();
		FileUtils.deleteRecursively(record(key));
	}

	@Override
	public List listKeys(String prefix) {
		List keys = new ArrayList();
		String[] names = folder.list();
		for (int i = 0; prefix != null && names != null && i < names.length; i++) {
			try {
				String key = URLDecoder.decode(names[i], "UTF-8");
				if (prefix.equals("*") || key.startsWith(prefix))
					keys.add(key);
			} catch (IOException e) {
			}
		}
		return keys;
	}

	@Override
	public boolean contains(Object key) {
		return new File(record(key), "descriptor").exists();
	}

	@Override
	public Descriptor describe(Object key) {
		String[] fields = read(key);
		return fields != null ? createDescriptor(fields[0], fields[1], fields[2], fields[3], fields[4]) : null;
	}

	@Override
	public void addDescriptor(Descriptor descriptor) {
		String[] fields = read(descriptor.scope);
		if (fields != null)
			write(descriptor, fields[5]);
	}

	/** Keeps a paired toy's own image. */
	@Override
	public void importFile(Object key, File file) {
		if (contains(key))
			FileUtils.copyFile(file, new File(record(key), "image"));
	}

	/** A copy of the toy's image: its own, else the default one. */
	@Override
	public File fileFor(Object key) {
		File image = new File(record(key), "image");
		return image.exists() ? copy(image) : tempFileFor(key);
	}

	/** A copy of the default image of a toy. */
	@Override
	public File tempFileFor(Object key) {
		try (InputStream in = PairedContentService.class.getResourceAsStream("default_toy.png")) {
			File copy = TempDirectory.createTempFile();
			return FileUtils.copyStreamClosing(in, new FileOutputStream(copy)) ? copy : null;
		} catch (IOException e) {
			return null;
		}
	}

	private static File copy(File file) {
		try {
			File copy = TempDirectory.createTempFile();
			return FileUtils.copyFile(file, copy) ? copy : null;
		} catch (IOException e) {
			return null;
		}
	}

	/** Drops the toy's own image. */
	@Override
	public boolean delete(Object key) {
		return new File(record(key), "image").delete();
	}

	/** A transport to a paired toy, one a toy until it is flushed. */
	@Override
	public synchronized Transport open(final Object key)
			throws MissingEntryException, CorruptEntryException, IOException {
		String[] fields = read(key);
		if (isClosed() || fields == null)
			throw new MissingEntryException();
		LocalTransport transport = open.get(key.toString());
		if (transport == null) {
			FileStreamService links = (FileStreamService) service(ServiceType.PAIRCONNECTION_SERVICE);
			if (links == null)
				throw new IOException();
			DeviceSession session = new DeviceSession(links, key);
			session.setPinCode(fields[5]);
			transport = new LocalTransport(session) {
				@Override
				public void flush() {
					super.flush();
					open.remove(key.toString(), this);
				}
			};
			open.put(key.toString(), transport);
		}
		return transport;
	}

	/** Stops discovery. */
	@Override
	public void flush() {
		ReadService discovery = (ReadService) service(ServiceType.DISCOVERY_SERVICE);
		if (discovery != null)
			discovery.cancelDiscovery();
	}

	@Override
	protected void onRelease() {
		flush();
		for (LocalTransport transport : open.values())
			transport.flush();
	}
}
