package com.dalvolix.bridge;

class StartThread extends Thread
{
	final DeviceImpl device;
	
	StartThread(DeviceImpl device)
	{
		this.device = device;
	}
	
	@Override
	public void run()
	{
		device.bridge.readBlock(109, 2);
	}
}
