package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.audio.stream.AudioFrameReader;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;

public class PlayUpFmtHandler extends PayloadFactory {
  private static final String TAG = PlayUpFmtHandler.class.getSimpleName();
  private AudioFrameReader player;
  private int volume = 10;

  public PlayUpFmtHandler(int type) {
    super(type, 0);
  }

  @Override
  public Payload create(DataSource source, DeviceSession device, byte[] data) {
    Payload payload = null;

    Logger.log(PlayUpFmtHandler.TAG, "Call into " + typeCode);
    try {
      DataInputStream stream = source.getStream();
      switch (stream.readInt()) {
      case 0:
        synchronized (this) {
          if (this.player != null) {
            this.player.stop();
            this.player.close();
            this.player = null;
          }
          this.player = new AudioFrameReader(stream, false, false);
          this.player.setAckMode(1);
          this.volume = this.player.setVolume(this.volume);
        }
        device.getDevice().setAudioReader(this.player);
        payload = new ValuePayload(Byte.valueOf((byte) 0));
        break;
      case 1:
        synchronized (this) {
          if (this.player != null) {
            this.player.stop();
            this.player.close();
            this.player = null;
            Logger.log(PlayUpFmtHandler.TAG, "Call stop " + typeCode);
            payload = new ValuePayload(Byte.valueOf((byte) 0));
          }
        }
        break;
      case 2:
        synchronized (this) {
          if (this.player != null) {
            this.player.pause();
            Logger.log(PlayUpFmtHandler.TAG, "Call pause " + typeCode);
            payload = new ValuePayload(Byte.valueOf((byte) 0));
          }
        }
        break;
      case 3:
        synchronized (this) {
          if (this.player != null) {
            this.player.resume();
            Logger.log(PlayUpFmtHandler.TAG, "Call resume " + typeCode);
            payload = new ValuePayload(Byte.valueOf((byte) 0));
          }
        }
        break;
      case 4:
        synchronized (this) {
          this.volume = stream.readInt();
          if (this.player != null) {
            this.volume = this.player.setVolume(this.volume);
            Logger.log(PlayUpFmtHandler.TAG, "Call set volume " + this.volume + ", " + typeCode);
            payload = new ValuePayload(Byte.valueOf((byte) 0));
          }
        }
        break;
      case 5:
        byte[] dimmerValue = new byte[5];
        dimmerValue[0] = 0;
        dimmerValue[1] = ((byte) (this.volume >> 24 & 255));
        dimmerValue[2] = ((byte) (this.volume >> 16 & 255));
        dimmerValue[3] = ((byte) (this.volume >> 8 & 255));
        dimmerValue[4] = ((byte) (this.volume & 255));

        Logger.log(PlayUpFmtHandler.TAG, "Call get volume " + typeCode);
        payload = new ValuePayload(dimmerValue);
        break;
      }
    } catch (Exception e) {
      Logger.log(PlayUpFmtHandler.TAG, "EXCEPTION " + typeCode + ": PlayUpFmtStream");
    }
    if (payload == null) {
      payload = new ValuePayload(Byte.valueOf((byte) -1));
    }
    return payload;
  }
}
