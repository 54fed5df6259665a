package com.dalvolix.storage;

import com.dalvolix.mux.Channel;

import java.io.File;

/**
 * Represents the link used to contact a storage.
 */
public abstract class Transport {
	/**
	 * Returns the Channel being handled by this transport.
	 */
	public abstract Channel getChannel();

	/**
	 * Opens a payload for the specified data source and session.
	 */
	public abstract Payload open(final DataSource targetStorage,
			final DeviceSession session);

	/**
	 * Uploads the specified file.
	 */
	public abstract void upload(final File file);

	/**
	 * Resets the transport.
	 */
	public abstract void reset();
}
