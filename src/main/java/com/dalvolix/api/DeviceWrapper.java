package com.dalvolix.api;

import com.dalvolix.bridge.DeviceApi;
import com.dalvolix.bridge.ProgressCallback;
import com.dalvolix.bridge.Transport;

import java.io.File;

public class DeviceWrapper implements DeviceMessage
{
	protected final int defaultRetries = 5;
	protected final int invalidIndex = -1;
	protected final int defaultTimeout = 5;
	
	private final Transport bridge;
	private final DeviceApi device;
	
	protected DeviceWrapper(Transport bridge)
	{
		this.bridge = bridge;
		device = this.bridge.getCodec();
	}
	
	@Override
	public void reboot()
	{
		device.reboot();
	}
	
	@Override
	public void startPoll(int number)
	{
		device.startPoll(number);
	}

	@Override
	public void setParam(int type, int value)
	{
		device.setParam(type, value);
	}

	@Override
	public void setPorts(int pin1, int pin2, int pin3, int pin4, int pin5, int pin6, int pin7)
	{
		device.setPorts(pin1, pin2, pin3, pin4, pin5, pin6, pin7);
	}

	@Override
	public void configure(int id, String description, int value, boolean firstFlag, boolean secondFlag, int option)
	{
		device.configure(id, description, value, firstFlag, secondFlag, option);
	}

	@Override public void upload(File file, int blocks)
	{
		device.upload(file, blocks);
	}

	@Override public void uploadWithCallback(File file, ProgressCallback callback)
	{	
		device.uploadWithCallback(file, callback);
	}

	@Override public void sendText(String text)
	{
		device.sendText(text);
	}

	@Override public void setNamedParam(String paramName, int value)
	{
		device.setNamedParam(paramName, value);
	}

	@Override public void setNamedFlag(String paramName, boolean on)
	{
		device.setNamedFlag(paramName, on);
	}

	@Override public void setEnabled(boolean enabled)
	{
		device.setEnabled(enabled);
	}

	@Override public void stopAll()
	{
		device.stopAll();
	}

	@Override public void startTimer(int time)
	{
		device.startTimer(time);
	}

	@Override public void sendNamed(String paramName, int value)
	{
		device.sendNamed(paramName, value);
	}

	@Override public void setMuted(boolean muted)
	{
		device.setMuted(muted);
	}

	@Override public File download(String name, int block)
	{
		return device.download(name, block);
	}

	@Override public void clearAll()
	{
		device.clearAll();
	}

	@Override public void setMode(int mode)
	{
		device.setMode(mode);
	}

	@Override public void pause()
	{
		device.pause();
	}

	@Override public void setLevel(int volume)
	{
		device.setLevel(volume);
	}

	@Override public int getState()
	{
		return device.getState();
	}

	@Override public int queryA(int index)
	{
		return device.queryA(index);
	}

	@Override public void resume()
	{
		device.resume();
	}

	@Override public int queryB(int index)
	{
		return device.queryB(index);
	}

	@Override public void close()
	{
		device.close();
	}

	@Override public int queryC(int index)
	{
		return device.queryC(index);
	}

	@Override public int getCount()
	{
		return device.getCount();
	}

	@Override public void reset()
	{
		device.reset();
	}

	@Override public int getStatus()
	{
		return device.getStatus();
	}

	@Override public String getVersion()
	{
		return device.getVersion();
	}
}
