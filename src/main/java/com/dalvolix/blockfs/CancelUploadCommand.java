package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.util.concurrent.atomic.AtomicBoolean;

public class CancelUploadCommand extends PayloadFactory {
	
	public static final AtomicBoolean cancelled = new AtomicBoolean(false);
	
	public CancelUploadCommand(int typeNum) {
		super(typeNum, 0);
	}
	
	@Override
	public Payload create(DataSource source, DeviceSession context, byte[] rawData) {
		Logger.log(FtBufferManager.TAG, "Call into " + typeCode);
		cancelled.set(true);
		return new ValuePayload(Byte.valueOf((byte) 0));
	}
}
