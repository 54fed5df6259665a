/*
 * Maps each DeviceApi call to a Transport request carrying a numeric code: readBlock for commands,
 * query for int getters, sendCommand to stream a file and writeTo to fill a download. Stream
 * volume, stream pause, resume and stop, volume, upload and talk mode start a new thread per call
 * and return before the request completes, giving the caller no result; the other calls run on the
 * caller's thread. setPincode, mount and the callback-less playStream swallow their exceptions.
 */
package com.dalvolix.bridge;

import com.dalvolix.core.TempDirectory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DeviceImpl implements DeviceApi
{
	private static String TAG = DeviceImpl.class.getSimpleName();

	protected final Transport bridge;
	
	public DeviceImpl(Transport bridge)
	{
		this.bridge = bridge;
	}
	
	@Override
	public void stop()
	{
		this.bridge.readBlock(105);
	}
	
	@Override
	public void setStreamVolume(final int volume)
	{
		new StreamVolumeThread(this, volume).start();
	}
	
	@Override
	public void setLedTimer(int led, int time)
	{
		this.bridge.readBlock(206, led, time);
	}
	
	@Override
	public void setLedLine(int pin1, int pin2, int pin3, int pin4, int pin5, int pin6, int pin7)
	{
		// Each pin is cast to byte, so only the low 8 bits are sent: 300 becomes 44 and 255
		// becomes -1.
		this.bridge.readBlock(207, (byte)pin1, (byte)pin2, (byte)pin3, (byte)pin4, (byte)pin5, (byte)pin6, (byte)pin7);
	}
	
	@Override
	public void play(int id, String area, int action, boolean waitBefore, boolean waitAfter, int pollDelay)
	{
		this.bridge.readBlock(104, id, area, action, waitBefore, waitAfter, pollDelay);
	}
	
	@Override
	public void upload(final File file, final int slot)
	{
		new UploadThread(this, file, slot).start();
	}
	
	@Override
	public void playStream(final File file, final ProgressCallback callback)
	{	
		// With a callback, a null or missing file is reported as onDone(false) on the caller's
		// thread and nothing is sent; otherwise the send runs on a PlayStreamThread.
		if (callback != null)
		{
			if (file == null || !file.exists())
			{
				callback.onDone(false);
				
				return;
			}
			
			new PlayStreamThread(this, callback, file).start();
		}
		else
		{
			// Without a callback the send blocks the caller, its result is discarded and a missing
			// file is ignored.
			try 
			{
				final FileInputStream stream = new FileInputStream(file);
				
				this.bridge.sendCommand(109, 0, stream);
			}
			catch (FileNotFoundException ex) 
			{
				//NOP
			}
		}
	}
	
	@Override
	public void setPincode(String text)
	{
		try 
		{
			this.bridge.readBlock(802, text);
		}
		catch (Exception ex) 
		{
			//NOP
		}
	}
	
	@Override
	public void setNamedParam(String paramName, int value)
	{
		this.bridge.readBlock(101, paramName, value);
	}
	
	@Override
	public void mount(String sizes, boolean format)
	{
		String[] splits = sizes.split(",");

		if (splits != null && splits.length > 0)
		{
			try 
			{
				// For "64, 128" this yields {64, 128} and sends 605, 2, format and that array; any
				// token that fails to parse, including the single empty token that "" splits into,
				// ends the call with nothing sent.
				Integer[] nums = new Integer[splits.length];

				for (int i = 0; i < splits.length; i++)
				{
					nums[i] = Integer.parseInt(splits[i].trim());
				}

				this.bridge.readBlock(605, splits.length, format, nums);
			}
			catch (Exception e) 
			{
				//NOP
			}
		}
	}
	
	@Override
	public void setButtonsEnabled(boolean enabled)
	{
		this.bridge.readBlock(401, enabled);
	}

	@Override
	public void pauseStream()
	{
		new PauseStreamThread(this).start();
	}
	
	@Override
	public void setVolume(int volume)
	{
		new VolumeThread(this, volume).start();
	}
	
	@Override
	public void playSound(String area, int id)
	{
		this.bridge.readBlock(103, area, id);
	}

	@Override
	public void listenToButtons(boolean listen)
	{
		this.bridge.readBlock(403, listen);
	}
	
	@Override
	public File download(String name, int block)
	{
		try
		{
			final File file = TempDirectory.createTempFile();
			// Wrapping in CountingOutputStream keeps the reply's first byte out of the file.
			final CountingOutputStream stream = new CountingOutputStream(this, new BufferedOutputStream(new FileOutputStream(file)));

			// Any name other than "rom", compared ignoring case, takes code 616.
			if (name.equalsIgnoreCase("rom"))
			{
				this.bridge.writeTo(stream, 615, block);
			}
			else
			{
				this.bridge.writeTo(stream, 616, block);
			}

			// Closing flushes the buffered payload, so the returned file is complete.
			stream.close();

			// the first byte of the reply is the status code
			if (stream.getFirstByte() == 0)
			{
				return file;
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		
		// Reached on a nonzero status or after an IOException, so the caller gets null.
		return null;
	}
	
	@Override
	public void resumeStream()
	{
		new ResumeStreamThread(this).start();
	}
	
	@Override
	public void setLedOff(int led)
	{
		this.bridge.readBlock(202, (byte)led);
	}

	@Override
	public void stopStream()
	{
		new StopStreamThread(this).start();
	}
	
	@Override
	public void erase(int slot)
	{
		this.bridge.readBlock(612, slot);
	}

	@Override
	public int getStreamVolume()
	{
		return this.bridge.query(109, 5);
	}
	
	@Override
	public int getCapacity(int slot)
	{
		return this.bridge.query(620, slot);
	}

	@Override
	public void startTalkMode()
	{
		new TalkModeOnThread(this).start();
	}
	
	@Override
	public int getFileSize(int slot)
	{
		return this.bridge.query(621, slot);
	}

	@Override
	public void stopTalkMode()
	{
		new TalkModeOffThread(this).start();
	}

	@Override
	public int getLedTimer(int led)
	{
		return this.bridge.query(205, led);
	}
	
	@Override
	public int getVolume()
	{
		return this.bridge.query(115, 5);
	}
	
	@Override
	public void cancelUpload()
	{
		this.bridge.readBlock(619);
	}
	
	@Override
	public int getStorageSize()
	{
		return this.bridge.query(610);
	}

	@Override
	public String getPincode()
	{
		byte[] data = this.bridge.readBlock(801);

		// Drops the leading byte and decodes the rest with the platform charset; a null reply or
		// one of at most one byte yields "". A 5-byte reply, for instance, returns its last 4
		// bytes as text.
		return data != null && data.length > 1
			? new String(data, 1, data.length - 1)
			: "";
	}
}
