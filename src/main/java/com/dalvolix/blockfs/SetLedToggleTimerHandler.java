package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;

public class SetLedToggleTimerHandler extends PayloadFactory {
  private static final String TAG = SetLedToggleTimerHandler.class.getSimpleName();

  public SetLedToggleTimerHandler(int type) {
    super(type, 0);
  }

  @Override
  public Payload create(DataSource source, DeviceSession device, byte[] data) {
    Payload payload = null;
    
    Logger.log(SetLedToggleTimerHandler.TAG, "Call into " + typeCode);
    try {
      DataInputStream stream = source.getStream();
      int ledId = stream.readInt();
      int timer = stream.readInt();
      device.getDevice().setLedToggleTimer((byte) ledId, timer);
      payload = new ValuePayload(Byte.valueOf((byte) 0));
    } catch (Exception e) {
      Logger.log(SetLedToggleTimerHandler.TAG, "EXCEPTION " + typeCode
          + ": set led toggle timer");
    }
    if (payload == null) {
      payload = new ValuePayload(Byte.valueOf((byte) -1));
    }
    return payload;
  }
}
