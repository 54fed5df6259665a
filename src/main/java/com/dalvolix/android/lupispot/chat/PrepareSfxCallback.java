/*
 * Sound-channel listener used while the apple rests. On each device message it builds a new random
 * bite-plus-praise file with pickEatSound and uploads it with the message; the file may be null if
 * joining the sounds failed.
 */
package com.dalvolix.android.lupispot.chat;

import com.dalvolix.core.Logger;
import com.dalvolix.api.DeviceMessage;
import com.dalvolix.api.MessageDispatcher;

import java.io.File;

class PrepareSfxCallback extends MessageDispatcher
{
	final PhysicsFragment owner;

	PrepareSfxCallback(PhysicsFragment owner)
	{
		this.owner = owner;
	} // PrepareSfxCallback()

	@Override
	public void dispatchDevice(DeviceMessage msg)
	{
		Logger.log(owner.tag, "prepare sfx");

		// Pick two SFX and concatenate them
		File sfxFile = owner.pickEatSound();
		msg.upload(sfxFile, 0);
	}

} // class PrepareSfxCallback
