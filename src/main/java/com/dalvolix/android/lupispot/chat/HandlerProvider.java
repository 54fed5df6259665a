package com.dalvolix.android.lupispot.chat;

/**
 * Provides the PlaybackHandler of a connection.
 */
interface HandlerProvider {
	/**
	 * ConnectionHandler returns null here when no device channel was found.
	 */
	public PlaybackHandler getHandler();
}
