/*
 * Sends code 115 with argument 4 and the constructor value on its own thread, so setVolume returns
 * at once.
 */
package com.dalvolix.bridge;

class VolumeThread extends Thread
{
	final DeviceImpl device;

	private final int time;
	
	VolumeThread(DeviceImpl device, int time)
	{
		this.device = device;
		this.time = time;
	}
	
	@Override
	public void run()
	{
		this.device.bridge.readBlock(115, 4, this.time);
	}
}
