package com.dalvolix.bridge;

class StopThread extends Thread
{
	final DeviceImpl device;

	StopThread(DeviceImpl device)
	{
		this.device = device;
	}
	
	@Override
	public void run()
	{
		this.device.bridge.readBlock(109, 3);
	}
}
