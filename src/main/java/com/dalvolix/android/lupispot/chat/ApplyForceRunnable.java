/*
 * Runs on the physics thread to launch the apple after the device message has played the sound.
 */
package com.dalvolix.android.lupispot.chat;

class ApplyForceRunnable implements Runnable
{
	final PlaySfxCallback callback;

	ApplyForceRunnable(PlaySfxCallback callback)
	{
		this.callback = callback;
	} // ApplyForceRunnable()

	@Override
	public void run()
	{
		// Apply a force
		callback.owner.owner.owner.apple.launch();
	}

} // class ApplyForceRunnable
