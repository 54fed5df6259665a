/*
 * Sends code 109 with argument 2 on its own thread, so pauseStream returns at once.
 */
package com.dalvolix.bridge;

class PauseStreamThread extends Thread
{
	final DeviceImpl device;
	
	PauseStreamThread(DeviceImpl device)
	{
		this.device = device;
	}
	
	@Override
	public void run()
	{
		device.bridge.readBlock(109, 2);
	}
}
