package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;

public class SetGpioStatusHandler extends PayloadFactory {
  private static final String TAG = SetGpioStatusHandler.class.getSimpleName();

  public SetGpioStatusHandler(int type) {
    super(type, 0);
  }

  @Override
  public Payload create(DataSource source, DeviceSession device, byte[] data) {
    Payload payload = null;
    byte gpioId = 0;
    Logger.log(SetGpioStatusHandler.TAG, "Call into " + typeCode);
    try {
      DataInputStream stream = source.getStream();
      gpioId = stream.readByte();
      boolean value = stream.readBoolean();
      if (device.getDevice().setGpioStatus(gpioId, value)) {
        payload = new ValuePayload(Byte.valueOf((byte) 0));
      }
    } catch (Exception e) {
      Logger.log(SetGpioStatusHandler.TAG, "EXCEPTION " + typeCode + ": set GPIO status");
    }
    if (payload == null) {
      payload = new ValuePayload(Byte.valueOf((byte) -1));
    }
    return payload;
  }
}
