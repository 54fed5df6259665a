/*
 * Mounts the toy's storage starting at the 48k offset, queues a random phrase, and posts the UI
 * update that lets the user start chatting.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;
import com.dalvolix.core.Logger;

class MountInfoCallback extends MessageDispatcher
{
	final ToySession session;
	MountInfoCallback(ToySession session) {
		super();
		this.session = session;
	}

	@Override
	public void dispatchDevice(DeviceMessage msg) {
		int romStart = 49152;	// 48k offset
		int totalLen = msg.getStorageSize() - romStart;
		// Rounds down to whole 4096-byte blocks. For example, a storage size of 1,000,000 bytes
		// gives 950848 after the offset and 950272 after rounding.
		totalLen = (totalLen / 4096) * 4096;
		Logger.log(session.fragment.tag, "mount info: " + romStart + ", " + totalLen);
		
		msg.mount(romStart + ", " + totalLen, false);
		
		session.fragment.playRandomPhrase();
		
		session.fragment.handler.post(new MountReadyRunnable(this));
	}
}
