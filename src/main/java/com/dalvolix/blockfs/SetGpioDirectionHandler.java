package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;

public class SetGpioDirectionHandler extends PayloadFactory {
  private static final String TAG = SetGpioDirectionHandler.class.getSimpleName();

  public SetGpioDirectionHandler(int type) {
    super(type, 0);
  }

  @Override
  public Payload create(DataSource source, DeviceSession device, byte[] data) {
    Payload payload = null;
    byte gpioId = 0;
    Logger.log(SetGpioDirectionHandler.TAG, "Call into " + typeCode);
    try {
      DataInputStream stream = source.getStream();
      gpioId = stream.readByte();
      byte dir = stream.readByte();
      if (device.getDevice().setGpioDirection(gpioId, dir)) {
        payload = new ValuePayload(Byte.valueOf((byte) 0));
      }
    } catch (Exception e) {
      Logger.log(SetGpioDirectionHandler.TAG, "EXCEPTION " + typeCode + ": set GPIO direction");
    }
    if (payload == null) {
      payload = new ValuePayload(Byte.valueOf((byte) -1));
    }
    return payload;
  }
}
