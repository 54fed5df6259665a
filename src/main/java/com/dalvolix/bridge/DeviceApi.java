/*
 * Device command set: playback and streaming, volume, LEDs, buttons, talk mode, slot upload,
 * download and erase, storage mounting and pincode. DeviceImpl implements it over a Transport, and
 * DeviceWrapper exposes it as a DeviceMessage by delegation. The interface says nothing about
 * threading; in DeviceImpl several setters return before their command is sent.
 */
package com.dalvolix.bridge;

import java.io.File;

public interface DeviceApi
{
	void stop();

	void playStream(File file, ProgressCallback callback);

	void upload(File file, int slot);

	void setPincode(String text);

	void mount(String sizes, boolean format);

	void setNamedParam(String paramName, int value);

	void setButtonsEnabled(boolean enabled);

	void setStreamVolume(int volume);

	void play(int id, String area, int action, boolean waitBefore, boolean waitAfter, int pollDelay);

	void setLedTimer(int led, int time);

	void setLedLine(int pin1, int pin2, int pin3, int pin4, int pin5, int pin6, int pin7);

	void pauseStream();

	void playSound(String area, int id);

	void listenToButtons(boolean listen);

	void setVolume(int volume);

	void resumeStream();

	File download(String name, int block);

	void setLedOff(int led);

	void stopStream();

	void erase(int slot);

	int getStreamVolume();

	int getCapacity(int slot);

	void startTalkMode();

	int getFileSize(int slot);

	void stopTalkMode();

	int getLedTimer(int led);

	int getVolume();

	void cancelUpload();

	int getStorageSize();

	String getPincode();
}
