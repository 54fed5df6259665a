/*
 * A DeviceImpl carrying a TransferListener and recording state that the constructor starts at
 * zero, an empty map and false.
 */
package com.dalvolix.bridge;

import java.util.HashMap;
import java.util.Map;

public class RecordingDevice extends DeviceImpl
{
	private static String TAG = RecordingDevice.class.getSimpleName();
	
	private TransferListener listener;
	private int counter;
	private Map records;
	private int recordCount;
	private boolean recording;
	
	public RecordingDevice(Transport bridge)
	{
		super(bridge);

		this.counter = 0;
		this.records = new HashMap();
		this.recordCount = 0;
		this.recording = false;
	}
	
	public void setListener(TransferListener listener)
	{
		// Replaces any previous listener; null is stored as given.
		this.listener = listener;
	}
}
