/*
 * Adapts a Transport into a DeviceMessage by delegating every DeviceApi call to one object taken
 * from the transport at construction. Because the class is also a Message, an instance can be
 * handed to a MessageListener, and MessageDispatcher routes it to dispatchDevice. No method adds
 * checks or translation: arguments and return values pass through unchanged, so threading and
 * error handling are whatever the delegate does.
 */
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
	
	/**
	 * Protected, so instances come from subclasses or from code in this package.
	 */
	protected DeviceWrapper(Transport bridge)
	{
		this.bridge = bridge;
		// getCodec is called only here, so every later call on this wrapper goes to this same
		// delegate.
		device = this.bridge.getCodec();
	}
	
	@Override
	public void stop()
	{
		device.stop();
	}
	
	@Override
	public void setStreamVolume(int volume)
	{
		device.setStreamVolume(volume);
	}

	@Override
	public void setLedTimer(int led, int time)
	{
		device.setLedTimer(led, time);
	}

	@Override
	public void setLedLine(int pin1, int pin2, int pin3, int pin4, int pin5, int pin6, int pin7)
	{
		device.setLedLine(pin1, pin2, pin3, pin4, pin5, pin6, pin7);
	}

	@Override
	public void play(int id, String area, int action, boolean waitBefore, boolean waitAfter, int pollDelay)
	{
		device.play(id, area, action, waitBefore, waitAfter, pollDelay);
	}

	@Override public void upload(File file, int slot)
	{
		device.upload(file, slot);
	}

	@Override public void playStream(File file, ProgressCallback callback)
	{	
		device.playStream(file, callback);
	}

	@Override public void setPincode(String text)
	{
		device.setPincode(text);
	}

	@Override public void setNamedParam(String paramName, int value)
	{
		device.setNamedParam(paramName, value);
	}

	@Override public void mount(String sizes, boolean format)
	{
		device.mount(sizes, format);
	}

	@Override public void setButtonsEnabled(boolean enabled)
	{
		device.setButtonsEnabled(enabled);
	}

	@Override public void pauseStream()
	{
		device.pauseStream();
	}

	@Override public void setVolume(int volume)
	{
		device.setVolume(volume);
	}

	@Override public void playSound(String area, int id)
	{
		device.playSound(area, id);
	}

	@Override public void listenToButtons(boolean listen)
	{
		device.listenToButtons(listen);
	}

	/**
	 * Returns the delegate's File unchanged, so a null from the delegate reaches the caller as
	 * null.
	 */
	@Override public File download(String name, int block)
	{
		return device.download(name, block);
	}

	@Override public void resumeStream()
	{
		device.resumeStream();
	}

	@Override public void setLedOff(int led)
	{
		device.setLedOff(led);
	}

	@Override public void stopStream()
	{
		device.stopStream();
	}

	@Override public void erase(int slot)
	{
		device.erase(slot);
	}

	@Override public int getStreamVolume()
	{
		return device.getStreamVolume();
	}

	@Override public int getCapacity(int slot)
	{
		return device.getCapacity(slot);
	}

	@Override public void startTalkMode()
	{
		device.startTalkMode();
	}

	@Override public int getFileSize(int slot)
	{
		return device.getFileSize(slot);
	}

	@Override public void stopTalkMode()
	{
		device.stopTalkMode();
	}

	@Override public int getLedTimer(int led)
	{
		return device.getLedTimer(led);
	}

	@Override public int getVolume()
	{
		return device.getVolume();
	}

	@Override public void cancelUpload()
	{
		device.cancelUpload();
	}

	@Override public int getStorageSize()
	{
		return device.getStorageSize();
	}

	@Override public String getPincode()
	{
		return device.getPincode();
	}
}
