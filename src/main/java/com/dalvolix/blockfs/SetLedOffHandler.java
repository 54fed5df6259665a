package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;

public class SetLedOffHandler extends PayloadFactory {
  private static final String TAG = SetLedOffHandler.class.getSimpleName();

  public SetLedOffHandler(int type) {
    super(type, 0);
  }

  @Override
  public Payload create(DataSource source, DeviceSession device, byte[] data) {
    Payload payload = null;

    Logger.log(SetLedOffHandler.TAG, "Call into " + typeCode);
    try {
      DataInputStream stream = source.getStream();
      byte ledId = stream.readByte();
      if (device.getDevice().setLedOff(ledId)) {
        payload = new ValuePayload(Byte.valueOf((byte) 0));
      }
    } catch (Exception e) {
      Logger.log(SetLedOffHandler.TAG, "EXCEPTION " + typeCode + ": set led off");
      Logger.logException(SetLedOffHandler.TAG, e);
    }
    if (payload == null) {
      payload = new ValuePayload(Byte.valueOf((byte) -1));
    }
    return payload;
  }
}
