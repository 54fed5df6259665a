package com.dalvolix.bridge;

class PollThread extends Thread
{
	final DeviceImpl device;
	
	PollThread(DeviceImpl device)
	{
		this.device = device;
	}
	
	@Override
	public void run()
	{
		this.device.bridge.readBlock(109, 1);
	}
}
