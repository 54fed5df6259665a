package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;

public class PlayUserDataHandler extends PayloadFactory {
  private static final String TAG = PlayUserDataHandler.class.getSimpleName();
  private Object lock;

  public PlayUserDataHandler(int type) {
    super(type, 0);

    this.lock = new Object();
  }

  @Override
  public Payload create(DataSource source, DeviceSession device, byte[] data) {
    Payload payload = null;
    Logger.log(PlayUserDataHandler.TAG, "Call into " + typeCode);
    try {
      DataInputStream stream = source.getStream();
      int position = stream.readInt();
      int loopLength = stream.readInt();

      synchronized (this.lock) {
        device.getDevice().stop();
        try {
          Thread.sleep(20L);
        } catch (InterruptedException ignore) {
        }
        device.getDevice().playData(position, loopLength);
      }
      payload = new ValuePayload(Byte.valueOf((byte) 0));
    } catch (Exception e) {
      Logger.log(PlayUserDataHandler.TAG, "EXCEPTION " + typeCode + ": play user data");
    }
    if (payload == null) {
      payload = new ValuePayload(Byte.valueOf((byte) -1));
    }
    return payload;
  }
}
