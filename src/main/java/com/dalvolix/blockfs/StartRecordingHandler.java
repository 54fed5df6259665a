package com.dalvolix.blockfs;

import com.dalvolix.bridge.FileOpsService;
import com.dalvolix.bridge.ServiceRegistry;
import com.dalvolix.bridge.ServiceType;
import com.dalvolix.core.Logger;
import com.dalvolix.core.TempDirectory;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.IntPair;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ProgressKind;
import com.dalvolix.storage.ProgressStatus;
import com.dalvolix.storage.ValuePayload;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.Map;
import java.util.Set;

public class StartRecordingHandler extends PayloadFactory {
  private static final String TAG = StartRecordingHandler.class.getSimpleName();

  public StartRecordingHandler(int type) {
    super(type, 0);
  }

  private boolean recordToFile(DeviceSession device, int seconds, int key) {
    ServiceRegistry regs = ServiceRegistry.getInstance();

    if (regs != null) {
      FileOpsService service = (FileOpsService) regs.lookup(ServiceType.RECORD_SERVICE);
      if (service != null) {
        try {
          File file = TempDirectory.createTempFile();
          if (service.recordToFile(seconds, file)) {
            device.getRecordAgent().putRecord(key, file);
            return true;
          }
        } catch (Exception ignore) {
        }
      }
    }
    return false;
  }

  private IntPair[] collectRecordings(DeviceSession device) {
    ServiceRegistry regs = ServiceRegistry.getInstance();
    IntPair[] pairs = null;

    if (regs != null) {
      FileOpsService service = (FileOpsService) regs.lookup(ServiceType.RECORD_SERVICE);
      Map files = device.getRecordAgent().copyRecords();
      int fileCount = files.size();

      if (fileCount > 0) {
        pairs = new IntPair[fileCount];

        // the current recording always comes first
        Integer currentId = Integer.valueOf(device.getRecordAgent().currentRecordKey());
        int channel = device.getRecordAgent().getCapacity();
        pairs[0] = new IntPair(currentId.intValue(), service.packedSize((File) files
            .get(currentId), channel));
        int i = 1;
        for (Integer id : (Set<Integer>) files.keySet()) {
          if (id.intValue() != currentId.intValue()) {
            pairs[i] = new IntPair(id.intValue(), service.packedSize((File) files.get(id), channel));
            i++;
          }
        }
      }
    }
    return pairs;
  }

  @Override
  public Payload create(DataSource source, DeviceSession device, byte[] data) {
    Payload payload = null;
    
    Logger.log(StartRecordingHandler.TAG, "Call into " + typeCode);
    try {
      DataInputStream stream = source.getStream();
      int seconds = stream.readInt();
      int key = stream.readInt();

      if (recordToFile(device, seconds, key)) {
        IntPair[] recordings = collectRecordings(device);
        if ((recordings != null) && (recordings.length > 0) && (recordings.length < 127)) {
          ByteArrayOutputStream iostream = new ByteArrayOutputStream(recordings.length * 8 + 2);
          DataOutputStream ostream = new DataOutputStream(iostream);
          ostream.writeByte(0);
          ostream.writeByte((byte) (recordings.length & 0x7F));
          for (int index = 0; index < recordings.length; index++) {
            ostream.writeInt(recordings[index].first);
            ostream.writeInt(recordings[index].second);
          }
          device.dispatchProgress(ProgressKind.RECORD, ProgressStatus.END, new Object[] {
              Boolean.valueOf(true)
          });
          payload = new ValuePayload(iostream.toByteArray());
        }
      }
    } catch (Exception e) {
      Logger.log(StartRecordingHandler.TAG, "EXCEPTION " + typeCode + ": start recording");
    }
    if (payload == null) {
      device.dispatchProgress(ProgressKind.RECORD, ProgressStatus.END, new Object[] {
        Boolean.valueOf(false)
      });
      payload = new ValuePayload(Byte.valueOf((byte) -1));
    }
    return payload;
  }
}
