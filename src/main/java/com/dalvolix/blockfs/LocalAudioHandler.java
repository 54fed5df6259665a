package com.dalvolix.blockfs;

import com.dalvolix.bridge.ServiceRegistry;
import com.dalvolix.bridge.ServiceType;
import com.dalvolix.bridge.StreamService;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

public class LocalAudioHandler extends PayloadFactory {

  public LocalAudioHandler(int type) {
    super(type, 0);
  }

  @Override
  public Payload create(DataSource source, DeviceSession device, byte[] data) {
    ServiceRegistry regs = ServiceRegistry.getInstance();

    if (regs != null) {
      StreamService service = (StreamService) regs.lookup(ServiceType.LOCALAUDIO_SERVICE);

      if (service != null) {
        service.stopPlaying();
        return new ValuePayload(Byte.valueOf((byte) 0));
      }
    }
    return new ValuePayload(Byte.valueOf((byte) -1));
  }

}
