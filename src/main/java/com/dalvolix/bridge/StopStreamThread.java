/*
 * Sends code 109 with argument 1 on its own thread, so stopStream returns at once.
 */
package com.dalvolix.bridge;

class StopStreamThread extends Thread
{
	final DeviceImpl device;
	
	StopStreamThread(DeviceImpl device)
	{
		this.device = device;
	}
	
	@Override
	public void run()
	{
		this.device.bridge.readBlock(109, 1);
	}
}
