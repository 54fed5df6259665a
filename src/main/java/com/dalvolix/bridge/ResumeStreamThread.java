/*
 * Sends code 109 with argument 3 on its own thread, so resumeStream returns at once.
 */
package com.dalvolix.bridge;

class ResumeStreamThread extends Thread
{
	final DeviceImpl device;

	ResumeStreamThread(DeviceImpl device)
	{
		this.device = device;
	}
	
	@Override
	public void run()
	{
		this.device.bridge.readBlock(109, 3);
	}
}
