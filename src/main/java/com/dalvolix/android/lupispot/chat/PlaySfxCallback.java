/*
 * Sound-channel listener set at top-edge contact. When a device message arrives, it plays the
 * uploaded sound and posts ApplyForceRunnable, so the launch runs on the physics thread.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.core.Logger;
import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

class PlaySfxCallback extends MessageDispatcher
{
	final ContactListener owner;

	PlaySfxCallback(ContactListener owner)
	{
		this.owner = owner;
	} // PlaySfxCallback()

	@Override
	public void dispatchDevice(DeviceMessage msg)
	{
		Logger.log(owner.owner.owner.tag, "play sfx");

		msg.playSound("usr", 0);
		owner.owner.owner.physicsHandler.post(new ApplyForceRunnable(this));
	}

} // class PlaySfxCallback
