package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;

public class SetLedWalkHandler extends PayloadFactory {
  private static final String TAG = SetLedWalkHandler.class.getSimpleName();

  public SetLedWalkHandler(int type) {
    super(type, 0);
  }

  @Override
  public Payload create(DataSource source, DeviceSession device, byte[] data) {
    Payload payload = null;
    
    Logger.log(SetLedWalkHandler.TAG, "Call into " + typeCode);
    try {
      DataInputStream stream = source.getStream();
      byte first = stream.readByte();
      byte second = stream.readByte();
      byte third = stream.readByte();
      if (device.getDevice().setLedWalk(first, second, third)) {
        payload = new ValuePayload(Byte.valueOf((byte) 0));
      }
    } catch (Exception e) {
      Logger.log(SetLedWalkHandler.TAG, "EXCEPTION " + typeCode + ": set led walk");
    }
    if (payload == null) {
      payload = new ValuePayload(Byte.valueOf((byte) -1));
    }
    return payload;
  }
}
