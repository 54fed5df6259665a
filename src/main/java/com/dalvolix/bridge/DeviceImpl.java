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
	public void reboot()
	{
		this.bridge.readBlock(105);
	}
	
	@Override
	public void startPoll(final int number)
	{
		new ParamThread(this, number).start();
	}
	
	@Override
	public void setParam(int type, int value)
	{
		this.bridge.readBlock(206, type, value);
	}
	
	@Override
	public void setPorts(int pin1, int pin2, int pin3, int pin4, int pin5, int pin6, int pin7)
	{
		this.bridge.readBlock(207, (byte)pin1, (byte)pin2, (byte)pin3, (byte)pin4, (byte)pin5, (byte)pin6, (byte)pin7);
	}
	
	@Override
	public void configure(int id, String description, int value, boolean firstFlag, boolean secondFlag, int option)
	{
		this.bridge.readBlock(104, id, description, value, firstFlag, secondFlag, option);
	}
	
	@Override
	public void upload(final File file, final int blocks)
	{
		new UploadThread(this, file, blocks).start();
	}
	
	@Override
	public void uploadWithCallback(final File file, final ProgressCallback callback)
	{	
		if (callback != null)
		{
			if (file == null || !file.exists())
			{
				callback.onDone(false);
				
				return;
			}
			
			new CallbackDownloadThread(this, callback, file).start();
		}
		else
		{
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
	public void sendText(String text)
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
	public void setNamedFlag(String paramName, boolean on)
	{
		String[] splits = paramName.split(",");

		if (splits != null && splits.length > 0)
		{
			try 
			{
				Integer[] nums = new Integer[splits.length];

				for (int i = 0; i < splits.length; i++)
				{
					nums[i] = Integer.parseInt(splits[i].trim());
				}

				this.bridge.readBlock(605, splits.length, on, nums);
			}
			catch (Exception e) 
			{
				//NOP
			}
		}
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		this.bridge.readBlock(401, enabled);
	}

	@Override
	public void stopAll()
	{
		new StartThread(this).start();
	}
	
	@Override
	public void startTimer(int time)
	{
		new TimerThread(this, time).start();
	}
	
	@Override
	public void sendNamed(String paramName, int value)
	{
		this.bridge.readBlock(103, paramName, value);
	}

	@Override
	public void setMuted(boolean on)
	{
		this.bridge.readBlock(403, on);
	}
	
	@Override
	public File download(String name, int block)
	{
		try
		{
			final File file = TempDirectory.createTempFile();
			final CountingOutputStream stream = new CountingOutputStream(this, new BufferedOutputStream(new FileOutputStream(file)));

			if (name.equalsIgnoreCase("rom"))
			{
				this.bridge.writeTo(stream, 615, block);
			}
			else
			{
				this.bridge.writeTo(stream, 616, block);
			}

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
		
		return null;
	}
	
	@Override
	public void clearAll()
	{
		new StopThread(this).start();
	}
	
	@Override
	public void setMode(int mode)
	{
		this.bridge.readBlock(202, (byte)mode);
	}

	@Override
	public void pause()
	{
		new PollThread(this).start();
	}
	
	@Override
	public void setLevel(int volume)
	{
		this.bridge.readBlock(612, volume);
	}

	@Override
	public int getState()
	{
		return this.bridge.query(109, 5);
	}
	
	@Override
	public int queryA(int index)
	{
		return this.bridge.query(620, index);
	}

	@Override
	public void resume()
	{
		new PauseThread(this).start();
	}
	
	@Override
	public int queryB(int index)
	{
		return this.bridge.query(621, index);
	}

	@Override
	public void close()
	{
		new ResetThread(this).start();
	}

	@Override
	public int queryC(int index)
	{
		return this.bridge.query(205, index);
	}
	
	@Override
	public int getCount()
	{
		return this.bridge.query(115, 5);
	}
	
	@Override
	public void reset()
	{
		this.bridge.readBlock(619);
	}
	
	@Override
	public int getStatus()
	{
		return this.bridge.query(610);
	}

	@Override
	public String getVersion()
	{
		byte[] data = this.bridge.readBlock(801);

		return data != null && data.length > 1
			? new String(data, 1, data.length - 1)
			: "";
	}
}
