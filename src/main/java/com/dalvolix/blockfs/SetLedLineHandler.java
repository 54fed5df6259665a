package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;

public class SetLedLineHandler extends PayloadFactory {
  private static final String TAG = SetLedLineHandler.class.getSimpleName();

  public SetLedLineHandler(int type) {
    super(type, 0);
  }

  @Override
  public Payload create(DataSource source, DeviceSession device, byte[] data) {
    Payload payload = null;
    
    Logger.log(SetLedLineHandler.TAG, "Call into " + typeCode);
    try {
      DataInputStream stream = source.getStream();
      byte v0 = stream.readByte();
      byte v1 = stream.readByte();
      byte v2 = stream.readByte();
      byte v3 = stream.readByte();
      byte v4 = stream.readByte();
      byte v5 = stream.readByte();
      byte v6 = stream.readByte();
      if (device.getDevice().setLedLine(v0, v1, v2, v3, v4, v5, v6)) {
        payload = new ValuePayload(Byte.valueOf((byte) 0));
      }
    } catch (Exception e) {
      Logger.log(SetLedLineHandler.TAG, "EXCEPTION " + typeCode + ": set led line");
      Logger.logException(SetLedLineHandler.TAG, e);
    }
    if (payload == null) {
      payload = new ValuePayload(Byte.valueOf((byte) -1));
    }
    return payload;
  }
}
