/*
 * Implements a DataStore by sending each operation as a numbered request over a fresh stream on
 * one shared Channel. Each method opens a stream with openStream(100), writes an int request code
 * and usually the id as UTF, reads any reply, and disposes the stream in finally. Apart from open,
 * a closed store or any caught exception yields a default (false, null, an empty or partial list,
 * or no action) instead of an exception. open caches one CommandChannel per id string in devices,
 * which removeEntry and onRelease also change under the same lock. When the channel closes,
 * releaseAll is called, and onRelease disposes the cached channels, sends request 13 and closes
 * the channel.
 */
package com.dalvolix.ntoy.client;

import com.dalvolix.bridge.CorruptEntryException;
import com.dalvolix.bridge.DataStore;
import com.dalvolix.bridge.Descriptor;
import com.dalvolix.bridge.MissingEntryException;
import com.dalvolix.bridge.Session;
import com.dalvolix.bridge.StoreObserver;
import com.dalvolix.bridge.Transport;
import com.dalvolix.core.FileUtils;
import com.dalvolix.core.Logger;
import com.dalvolix.core.TempDirectory;
import com.dalvolix.mux.Channel;
import com.dalvolix.mux.ChannelListener;
import com.dalvolix.mux.ChannelStream;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Esta clase implementa un DataStore que delega sus operaciones en un
 * servicio remoto a traves de un Channel.
 * 
 */
public final class NToyClient extends DataStore implements ChannelListener {

	private String tag = NToyClient.class.getSimpleName();

	/**
	 * Maps id.toString() to its CommandChannel; every access synchronizes on the map itself.
	 */
	private Map devices;
	/**
	 * Package-visible so DiscoveryThread can open its search stream on the same channel.
	 */
	Channel manager;

	/**
	 * Constructor del objeto
	 * 
	 * @param channel
	 */
	public NToyClient(final Channel channel) {
		this.devices = new HashMap();
		this.manager = channel;
		// Registering here lets onClosed release the store when this channel closes.
		this.manager.addListener(this);
	}

	@Override
	public synchronized Transport open(Object id)
			throws MissingEntryException, CorruptEntryException, IOException {

		// Unlike the other operations, a closed store is reported by throwing
		// MissingEntryException rather than by returning a default.
		if (isClosed())
			throw new MissingEntryException();

		ChannelStream s = null;
		CommandChannel cc = null;
		try {
			// The lookup and the insert happen under one lock, so concurrent opens for the same id
			// share a single CommandChannel.
			synchronized (this.devices) {

				if (!this.devices.containsKey(id.toString())) {
					s = this.manager.openStream(100);
					DataOutputStream _out = new DataOutputStream(
							s.getOutputStream());
					DataInputStream _in = new DataInputStream(
							s.getInputStream());
					_out.writeInt(3);
					_out.writeUTF(id.toString());
					// The peer answers request 3 with a stream id. Only a positive value creates
					// and caches a channel; 0 or a negative value becomes CorruptEntryException,
					// and nothing is cached.
					int stid = _in.readInt();
					if (stid > 0) {
						cc = new CommandChannel(this.manager, stid,
								id.toString(), this);
						this.devices.put(id.toString(), cc);
					} else {
						throw new CorruptEntryException();
					}
				} else {
					cc = (CommandChannel) this.devices.get(id.toString());
				}

			}
		} finally {
			// On a cache hit s stays null and nothing is disposed; otherwise the request stream is
			// disposed even after an exception, while the CommandChannel works from the returned
			// stream id.
			if (s != null)
				try {
					s.dispose();
				} catch (Exception _e) {/* */
				}
		}

		return cc;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalvolix.bridge.DataStore#listKeys(java.lang.String)
	 */
	@Override
	public List listKeys(String group) {
		List items = new ArrayList();
		if (!isClosed()) {
			// A null group returns an empty list without contacting the peer.
			if (group == null) {
			} else {
				ChannelStream s = null;
				try {
					s = this.manager.openStream(100);
					DataOutputStream _out = new DataOutputStream(
							s.getOutputStream());
					DataInputStream _in = new DataInputStream(s
							.getInputStream());
					_out.writeInt(9);
					_out.writeUTF(group);
					_out.flush();
					// lee claves hasta que el otro extremo cierra el stream
					while (true) {
						items.add(_in.readUTF());
					}
				} catch (Exception _e) {

				} finally {
					if (s != null)
						try {
							s.dispose();
						} catch (Exception _e) {/* */
						}
				}
			}
		}

		// Holds whatever keys arrived before the read failed, so a broken stream gives a partial
		// list rather than an error.
		return items;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalvolix.bridge.DataStore#addListener(com.dalvolix.bridge.
	 * StoreObserver)
	 */
	@Override
	synchronized public void addListener(StoreObserver observer) {
		// Each call starts a new DiscoveryThread, so each observer gets its own search stream and
		// its own final onEvent.
		new DiscoveryThread(this, observer).start();
	}

	@Override
	public void addDescriptor(Descriptor descriptor) {
		if (!isClosed()) {
			ChannelStream s = null;
			try {
				s = this.manager.openStream(100);
				DataOutputStream _out = new DataOutputStream(s
						.getOutputStream());
				// Request 11 expects no reply, so a failed send is dropped without any sign to the
				// caller.
				_out.writeInt(11);
				_out.writeUTF(descriptor.scope);
				_out.writeUTF(descriptor.group);
				_out.writeUTF(descriptor.key);
				_out.flush();
			} catch (Exception _e) {

			} finally {
				if (s != null)
					try {
						s.dispose();
					} catch (Exception _e) {/* */
					}
			}
		}
	}

	protected void removeEntry(CommandChannel c, Object id) {
		synchronized (this.devices) {
			// Removal goes by id string only; the c argument is not compared, and an id that is
			// not cached is ignored.
			if (this.devices.containsKey(id.toString())) {
				this.devices.remove(id.toString());
			}
		}
	}

	@Override
	public void onClosed(Channel channel) {
		// Only the channel this store was built with triggers the release.
		if (this.manager == channel)
			releaseAll();
	}

	@Override
	public void store(Object id, Session session) {
		if (!isClosed()) {
			ChannelStream s = null;
			try {
				s = this.manager.openStream(100);
				DataOutputStream _out = new DataOutputStream(
						s.getOutputStream());
				DataInputStream _in = new DataInputStream(s.getInputStream());
				// Request 4 starts a dialogue driven by the peer. The loop answers each named
				// message and stops at any name it does not know.
				_out.writeInt(4);
				_out.writeUTF(id.toString());
				boolean f = true;
				while (f) {
					String _cmd = _in.readUTF();
					if (_cmd != null) {
						// The session name is sent as the PIN; without a session an empty string
						// is sent.
						if (_cmd.equalsIgnoreCase("onReqPinCode")) {
							String pin = ""; //$NON-NLS-1$
							if (session != null)
								pin = session.getName();
							_out.writeUTF(pin);
						} else if (_cmd.equalsIgnoreCase("onGetNToyInfo")) { //$NON-NLS-1$
							// The five fields are read in the same order describe reads them.
							// Without a session the answer is always false.
							String scope = _in.readUTF();
							String group = _in.readUTF();
							String key = _in.readUTF();
							String designator = _in.readUTF();
							String description = _in.readUTF();
							if (session != null) {
								Descriptor d = createDescriptor(scope, group,
										key, designator, description);
								_out.writeBoolean(session.accepts(d));
							} else {
								_out.writeBoolean(false);
							}
						} else if (_cmd.equalsIgnoreCase("onPairCompleted")) { //$NON-NLS-1$
							// The peer's flag is passed straight to setReadOnly on the session.
							boolean done = _in.readBoolean();
							if (session != null)
								session.setReadOnly(done);
						} else {
							f = false;
						}
					} else {
						f = false;
					}
				}
			} catch (Exception _e) {
			} finally {
				if (s != null)
					try {
						s.dispose();
					} catch (Exception _e) {/* */
					}
			}
		}
	}

	@Override
	public void importFile(Object id, File file) {
		if (!isClosed()) {
			ChannelStream s = null;
			try {
				s = this.manager.openStream(100);
				DataOutputStream _out = new DataOutputStream(s
						.getOutputStream());
				_out.writeInt(15);
				_out.writeUTF(id.toString());
				// No length is written; the file bytes follow the id directly on the stream.
				FileInputStream in = new FileInputStream(file);
				FileUtils.copyStream(in, _out);
				in.close();
				_out.flush();
			} catch (Exception _e) {
				// Unlike most operations here, a failed import is logged.
				Logger.logException(this.tag, _e);
			} finally {
				if (s != null)
					try {
						s.dispose();
					} catch (Exception _e) {/* */
					}
			}
		}
	}

	@Override
	public void remove(Object id) {
		if (!isClosed()) {
			ChannelStream s = null;
			try {
				s = this.manager.openStream(100);
				DataOutputStream _out = new DataOutputStream(
						s.getOutputStream());
				// Request 6 expects no reply, so a failure cannot be told apart from success.
				_out.writeInt(6);
				_out.writeUTF(id.toString());
				_out.flush();
			} catch (Exception _e) {/* */
			} finally {
				if (s != null)
					try {
						s.dispose();
					} catch (Exception _e) {/* */
					}
			}
		}
	}

	@Override
	public void flush() {
		if (!isClosed()) {
			ChannelStream s = null;
			try {
				s = this.manager.openStream(100);
				DataOutputStream _out = new DataOutputStream(
						s.getOutputStream());
				// Request 2 carries no arguments and expects no reply.
				_out.writeInt(2);
				_out.flush();
			} catch (Exception _e) {/* */
			} finally {
				if (s != null)
					try {
						s.dispose();
					} catch (Exception _e) {/* */
					}
			}
		}
	}

	@Override
	public boolean contains(Object id) {
		boolean result = false;
		if (!isClosed()) {
			ChannelStream s = null;
			try {
				s = this.manager.openStream(100);
				DataOutputStream _out = new DataOutputStream(
						s.getOutputStream());
				DataInputStream _in = new DataInputStream(s.getInputStream());
				_out.writeInt(8);
				_out.writeUTF(id.toString());
				_out.flush();
				// Any failure leaves result false, so false means either absent or unreachable.
				result = _in.readBoolean();
			} catch (Exception _e) {/* */
			} finally {
				if (s != null)
					try {
						s.dispose();
					} catch (Exception _e) {/* */
					}
			}
		}

		return result;
	}

	@Override
	public File fileFor(Object id) {
		File f = null;
		if (!isClosed()) {
			ChannelStream s = null;
			try {
				s = this.manager.openStream(100);
				DataOutputStream _out = new DataOutputStream(
						s.getOutputStream());
				DataInputStream _in = new DataInputStream(
						new BufferedInputStream(s.getInputStream()));
				_out.writeInt(12);
				_out.writeUTF(id.toString());
				_out.flush();

				// The reply body is copied into a new temp file; copyStream returning false marks
				// an incomplete transfer and turns it into an IOException.
				f = TempDirectory.createTempFile();
				FileOutputStream out = new FileOutputStream(f);
				boolean copied = FileUtils.copyStream(_in, out);
				out.close();
				if (!copied)
					throw new IOException("transfer broken off");

			} catch (Exception _e) {
				Logger.logException(this.tag, _e);
				// On failure the partial temp file is deleted and null is returned, so a caller
				// gets either a fully copied file or null.
				if (f != null) {
					f.delete();
					f = null;
				}
			} finally {
				if (s != null)
					try {
						s.dispose();
					} catch (Exception _e) {/* */
					}
			}
		}

		return f;
	}

	@Override
	protected void onRelease() {
		// The cache is copied and cleared under the lock, and each channel is disposed outside it,
		// so the devices lock is not held during disposal.
		Map md = new HashMap();
		synchronized (this.devices) {
			md.putAll(this.devices);
			this.devices.clear();
		}

		for (CommandChannel c : (Collection<CommandChannel>) md.values()) {
			c.dispose();
		}

		md.clear();

		ChannelStream s = null;
		try {
			s = this.manager.openStream(100);
			DataOutputStream _out = new DataOutputStream(
					s.getOutputStream());
			// Request 13 tells the peer the store is being released; a failure here is ignored.
			_out.writeInt(13);
			_out.flush();
		} catch (Exception _e) {/* */
		} finally {
			if (s != null)
				try {
					s.dispose();
				} catch (Exception _e) {/* */
				}
			// Runs inside finally, so the channel is closed even when request 13 could not be
			// sent.
			this.manager.close();
		}
	}

	@Override
	public Descriptor describe(Object id) {
		Descriptor result = null;
		if (!isClosed()) {
			ChannelStream s = null;
			try {
				s = this.manager.openStream(100);
				DataOutputStream _out = new DataOutputStream(
						s.getOutputStream());
				DataInputStream _in = new DataInputStream(
						new BufferedInputStream(s.getInputStream()));
				_out.writeInt(10);
				_out.writeUTF(id.toString());
				_out.flush();

				// The arguments are read left to right as scope, group, key, designator and
				// description; a short reply leaves result null.
				result = createDescriptor(_in.readUTF(), _in.readUTF(), _in
						.readUTF(), _in.readUTF(), _in.readUTF());

			} catch (Exception _e) {/* */
			} finally {
				if (s != null)
					try {
						s.dispose();
					} catch (Exception _e) {/* */
					}
			}
		}

		return result;
	}

	@Override
	public File tempFileFor(Object id) {
		File f = null;
		if (!isClosed()) {
			ChannelStream s = null;
			try {
				s = this.manager.openStream(100);
				DataOutputStream _out = new DataOutputStream(
						s.getOutputStream());
				DataInputStream _in = new DataInputStream(
						new BufferedInputStream(s.getInputStream()));
				// The same transfer as fileFor, using request code 14.
				_out.writeInt(14);
				_out.writeUTF(id.toString());
				_out.flush();

				f = TempDirectory.createTempFile();
				FileOutputStream out = new FileOutputStream(f);
				boolean copied = FileUtils.copyStream(_in, out);
				out.close();
				if (!copied)
					throw new IOException("transfer broken off");

			} catch (Exception _e) {
				Logger.logException(this.tag, _e);
				if (f != null) {
					f.delete();
					f = null;
				}
			} finally {
				if (s != null)
					try {
						s.dispose();
					} catch (Exception _e) {/* */
					}
			}
		}

		return f;
	}

	@Override
	public boolean delete(Object id) {
		boolean result = false;
		if (!isClosed()) {
			ChannelStream s = null;
			try {
				s = this.manager.openStream(100);
				DataOutputStream _out = new DataOutputStream(
						s.getOutputStream());
				DataInputStream _in = new DataInputStream(
						new BufferedInputStream(s.getInputStream()));
				_out.writeInt(16);
				_out.writeUTF(id.toString());
				_out.flush();
				// Unlike contains, a failure is logged; result stays false.
				result = _in.readBoolean();

			} catch (Exception _e) {
				Logger.logException(this.tag, _e);
			} finally {
				if (s != null)
					try {
						s.dispose();
					} catch (Exception _e) {/* */
					}
			}
		}

		return result;
	}
}
