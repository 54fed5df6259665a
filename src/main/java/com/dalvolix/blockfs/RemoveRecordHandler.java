package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;

public class RemoveRecordHandler extends PayloadFactory {
  private static final String TAG = RemoveRecordHandler.class.getSimpleName();

  public RemoveRecordHandler(int type) {
    super(type, 0);
  }

  @Override
  public Payload create(DataSource source, DeviceSession device, byte[] data) {
    Payload payload = null;
    
    Logger.log(RemoveRecordHandler.TAG, "Call into " + typeCode);
    try {
      DataInputStream stream = source.getStream();
      int position = stream.readInt();
      if (device.getRecordAgent().removeRecord(position)) {
        payload = new ValuePayload(Byte.valueOf((byte) 0));
      }
    } catch (Exception e) {
      Logger.log(RemoveRecordHandler.TAG, "EXCEPTION " + typeCode + ": remove record");
    }
    if (payload == null) {
      payload = new ValuePayload(Byte.valueOf((byte) -1));
    }
    return payload;
  }
}
