/*
 * Uploads a file into a slot with code 608 on its own thread, sending the byte length and an open
 * stream, then closing the stream and ignoring any close error.
 */
package com.dalvolix.bridge;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

class UploadThread extends Thread
{
	final DeviceImpl device;

	private final File file;
	
	private final int id;
	
	UploadThread(DeviceImpl device, File file, int id)
	{
		this.device = device;
		this.file = file;
		this.id = id;
	}
	
	@Override public void run()
	{
		InputStream stream = null;
		int len = -1;

		try
		{
			// A missing file gives length 0 from File.length before opening fails, while a null
			// file fails at length() and leaves -1; in both cases an empty stream is sent instead.
			len = (int)file.length();
			stream = new FileInputStream(file);
		}
		catch (Exception ex)
		{
			stream = new ByteArrayInputStream(new byte[0]);
		}

		this.device.bridge.readBlock(608, this.id, true, true, len, stream);

		try
		{
			stream.close();
		}
		catch (Exception ex) 
		{
			//NOP
		}
	}
}
