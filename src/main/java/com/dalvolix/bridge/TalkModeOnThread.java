/*
 * Sends code 114 with true on its own thread, so startTalkMode returns at once.
 */
package com.dalvolix.bridge;

class TalkModeOnThread extends Thread
{
	final DeviceImpl device;
	
	TalkModeOnThread(DeviceImpl device)
	{
		this.device = device;
	}
	
	@Override
	public void run()
	{
		this.device.bridge.readBlock(114, true);
	}
}
