package com.dalvolix.bridge;

import java.io.File;

public interface DeviceApi
{
	void reboot();

	void uploadWithCallback(File file, ProgressCallback callback);

	void upload(File file, int blocks);

	void sendText(String text);

	void setNamedFlag(String paramName, boolean on);

	void setNamedParam(String paramName, int value);

	void setEnabled(boolean enabled);

	void startPoll(int number);

	void configure(int id, String description, int value, boolean firstFlag, boolean secondFlag, int option);

	void setParam(int type, int value);

	void setPorts(int pin1, int pin2, int pin3, int pin4, int pin5, int pin6, int pin7);

	void stopAll();

	void sendNamed(String paramName, int value);

	void setMuted(boolean muted);

	void startTimer(int time);

	void clearAll();

	File download(String name, int block);

	void setMode(int mode);

	void pause();

	void setLevel(int volume);

	int getState();

	int queryA(int index);

	void resume();

	int queryB(int index);

	void close();

	int queryC(int index);

	int getCount();

	void reset();

	int getStatus();

	String getVersion();
}
