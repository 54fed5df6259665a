package com.dalvolix.storage;

import com.dalvolix.bridge.FileStreamService;
import com.dalvolix.bridge.TransferListener;
import com.dalvolix.bridge.Transport;
import com.dalvolix.connection.ConnectionListener;
import com.dalvolix.connection.Connector;
import com.dalvolix.core.TempDirectory;
import com.dalvolix.j.dispatch.AbstractSession;
import com.dalvolix.j.dispatch.EndpointRole;

import java.io.File;
import java.io.IOException;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The command session to one toy: the client side of j.dispatch, run over the
 * link that a FileStreamService (PAIRCONNECTION_SERVICE) opens for the toy's key.
 * getDevice() is the toy's command port; the session also keeps the toy's local
 * files, its phone recordings, its PIN, and polls its buttons and counter.
 */
public class DeviceSession extends AbstractSession {

	private final Connector link;
	final DeviceConfig config = new DeviceConfig(null);
	private final StatusPoller poller;
	private final ContentAgent content;
	private final RecordAgent recordAgent = new RecordAgent(this);
	private final Queue<Task> tasks = new ConcurrentLinkedQueue<>();
	private RecordStore romRecords;
	private volatile String pinCode = "";
	private volatile Transport peer;
	private volatile TransferListener listener;

	public DeviceSession(FileStreamService links, Object key) {
		super(EndpointRole.CLIENT);
		link = new SessionConnector(this);
		link.setConnectionFactory(links);
		link.setData(key);
		poller = new StatusPoller(this);
		poller.addListener(new EventForwarder(this));
		content = new ContentAgent(key);
	}

	/**
	 * Opens the link to the toy.
	 * 
	 * @param listener told when the link starts and when it stops
	 * @return true if the link is open
	 */
	public boolean connect(ConnectionListener listener) {
		boolean open = link.connect(listener) && link.isConnected();
		if (open)
			poller.setRunning(true);
		return open;
	}

	public boolean isChannelBound() {
		return link.isConnected();
	}

	/**
	 * Closes the link once the request being run is done.
	 */
	public void disconnect() {
		link.stopHandler();
	}

	/**
	 * Where progress and button or counter events go, and the transport they come from.
	 */
	public void setListener(Transport peer, TransferListener listener) {
		this.peer = peer;
		this.listener = listener;
	}

	public void dispatchProgress(ProgressKind kind, ProgressStatus status, Object[] args) {
		TransferListener to = listener;
		if (to == null)
			return;
		int phase = status == ProgressStatus.ONGOING ? 0 : 1;
		switch (kind) {
		case PROGRESS:
			to.onProgress(peer, phase, (Integer) args[0], (Integer) args[1], (String) args[2]);
			break;
		case STREAMING:
			to.onStreaming(peer, phase, (Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3]);
			break;
		case IMPORT:
			to.onImport(peer, (Boolean) args[0]);
			break;
		case RECORD:
			to.onRecord(peer, (Boolean) args[0]);
			break;
		}
	}

	public RecordAgent getRecordAgent() {
		return recordAgent;
	}

	/** Defers a task until the request being served has answered. */
	public void enqueueTask(Task task) {
		tasks.add(task);
	}

	/** Runs the tasks the last requests deferred. */
	public void runTasks() {
		for (Task task; (task = tasks.poll()) != null;)
			task.run();
	}

	/**
	 * The toy's ROM records, each assembled from the toy's files its index lists;
	 * the index is empty until one is loaded, so a record is the toy file of that id.
	 */
	private synchronized RecordStore romRecords() throws IOException {
		if (romRecords == null)
			romRecords = new RecordStore(TempDirectory.createTempFile(), this);
		return romRecords;
	}

	/** A ROM record, kept in the local store once it has been read. */
	public File fetchFile(int id) throws IOException {
		File rom = content.getRom(id);
		if (rom == null && (rom = romRecords().assembleRecord(id)) != null)
			content.storeRom(id, rom);
		return rom;
	}

	/** A ROM record read with progress; the last report tells whether it came. */
	public File fetchFileWithProgress(int id) {
		File record = null;
		try {
			record = romRecords().extractRecord(id);
		} catch (IOException e) {
		}
		dispatchProgress(ProgressKind.PROGRESS, ProgressStatus.END,
				new Object[] { Integer.valueOf(record != null ? 1 : 0), Integer.valueOf(1), "getfile" });
		return record;
	}

	public void storeFile(int id, File file) {
		content.storeLocal(id, file);
	}

	public File getFile(int id) {
		return content.getLocal(id);
	}

	public Set listFiles() {
		return content.listLocal();
	}

	public void clearFiles() {
		content.clearLocal();
	}

	/** Deletes a local file; true if it is gone. */
	public boolean removeFile(int id) {
		return content.removeLocal(id);
	}

	public String getPinCode() {
		return pinCode;
	}

	public void setPinCode(String pin) {
		pinCode = pin;
	}

	/** Starts or stops polling a button. */
	public void setButtonActive(String id, boolean active) {
		poller.setButtonActive(id, active);
	}

	/** Starts or stops polling a counter. */
	public void setCounterActive(String id, boolean active) {
		poller.setCounterActive(id, active);
	}

	public void addStatusListener(StatusListener statusListener) {
		poller.addListener(statusListener);
	}

	public void removeStatusListener(StatusListener statusListener) {
		poller.removeListener(statusListener);
	}

	/** Starts or stops polling the ACT button. */
	public void setActActive(boolean active) {
		poller.setActActive(active);
	}

	/**
	 * Runs this session on the link it opens.
	 */
	static class SessionConnector extends Connector {
		SessionConnector(DeviceSession session) {
			setStack(session);
		}

		@Override
		protected void onOpen() {
		}

		@Override
		protected void onClose() {
		}
	}

	/**
	 * Hands the polled button masks and counter values to the session's listener.
	 */
	static class EventForwarder implements StatusListener {
		final DeviceSession session;

		EventForwarder(DeviceSession session) {
			this.session = session;
		}

		@Override
		public void onEvent(StatusEvent event) {
			TransferListener to = session.listener;
			if (to != null)
				to.onNamedValue(session.peer, event.type == 3 ? "Counter" : "Button", event.flags);
		}

		@Override
		public void onReset(StatusEvent event) {
		}
	}
}
