/*
 * Sends code 114 with false on its own thread, so stopTalkMode returns at once.
 */
package com.dalvolix.bridge;

class TalkModeOffThread extends Thread
{
	final DeviceImpl device;

	TalkModeOffThread(DeviceImpl device)
	{
		this.device = device;
	}
	
	@Override
	public void run()
	{
		this.device.bridge.readBlock(114, false);
	}
}
