package com.dalvolix.bridge;

class PauseThread extends Thread
{
	final DeviceImpl device;
	
	PauseThread(DeviceImpl device)
	{
		this.device = device;
	}
	
	@Override
	public void run()
	{
		this.device.bridge.readBlock(114, true);
	}
}
