package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;

public class SetLedFlashHandler extends PayloadFactory {
  private static final String TAG = SetLedFlashHandler.class.getSimpleName();

  public SetLedFlashHandler(int type) {
    super(type, 0);
  }

  @Override
  public Payload create(DataSource source, DeviceSession device, byte[] data) {
    Payload payload = null;
    
    Logger.log(SetLedFlashHandler.TAG, "Call into " + typeCode);
    try {
      DataInputStream stream = source.getStream();
      byte ledId = stream.readByte();
      byte on = stream.readByte();
      byte off = stream.readByte();
      if (device.getDevice().setLedFlash(ledId, on, off)) {
        payload = new ValuePayload(Byte.valueOf((byte) 0));
      }
    } catch (Exception e) {
      Logger.log(SetLedFlashHandler.TAG, "EXCEPTION " + typeCode + ": set led flash");
      Logger.logException(SetLedFlashHandler.TAG, e);
    }
    if (payload == null) {
      payload = new ValuePayload(Byte.valueOf((byte) -1));
    }
    return payload;
  }
}
