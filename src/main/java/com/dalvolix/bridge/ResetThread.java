package com.dalvolix.bridge;

class ResetThread extends Thread
{
	final DeviceImpl device;

	ResetThread(DeviceImpl device)
	{
		this.device = device;
	}
	
	@Override
	public void run()
	{
		this.device.bridge.readBlock(114, false);
	}
}
