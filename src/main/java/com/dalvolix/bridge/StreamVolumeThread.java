/*
 * Sends code 109 with argument 4 and the given value on its own thread, so setStreamVolume returns
 * at once.
 */
package com.dalvolix.bridge;

class StreamVolumeThread extends Thread 
{
	final DeviceImpl device;
	private final int number;

	StreamVolumeThread(DeviceImpl device, int number)
	{
		this.device = device;
		this.number = number;
	}

	@Override
	public void run()
	{
		this.device.bridge.readBlock(109, 4, this.number);
	}
}
