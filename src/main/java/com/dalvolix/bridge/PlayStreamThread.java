/*
 * Sends a file's contents with code 109 and argument 0 on its own thread, then reports the outcome
 * to the callback. The finally block means onDone is called in every case: false when the file
 * cannot be opened, otherwise the sendCommand result.
 */
package com.dalvolix.bridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class PlayStreamThread extends Thread
{
	final DeviceImpl device;

	private final ProgressCallback callback;
	
	private final File file;
	
	PlayStreamThread(DeviceImpl device, ProgressCallback callback, File file)
	{
		this.device = device;
		this.callback = callback;
		this.file = file;
	}
	
	@Override
	public void run()
	{
		boolean result = false;
		
		try 
		{
			final FileInputStream stream = new FileInputStream(file);
			
			result = this.device.bridge.sendCommand(109, 0, stream);
		}
		catch (FileNotFoundException ex) 
		{
			//NOP
		}
		finally
		{
			this.callback.onDone(result);
		}
	}
}
