package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.storage.DataSource;
import com.dalvolix.storage.DeviceSession;
import com.dalvolix.storage.Payload;
import com.dalvolix.storage.PayloadFactory;
import com.dalvolix.storage.ValuePayload;

import java.io.DataInputStream;

public class CodedCommandHandler extends PayloadFactory {
  static final String TAG = CodedCommandHandler.class.getSimpleName();

  private CodedCommandQueue queue;

  public CodedCommandHandler(int type, CodedCommandQueue queue) {
    super(type, 0);

    this.queue = queue;
  }

  @Override
  public Payload create(DataSource source, DeviceSession device, byte[] data) {
    Payload payload = null;
    long startTime = System.currentTimeMillis();

    Logger.log(CodedCommandHandler.TAG, "Call into " + typeCode);
    try {
      DataInputStream input = source.getStream();
      int code = input.readInt();

      Logger.log(CodedCommandHandler.TAG, "CODE=" + code);
      CodedCommand command = new CodedCommand(code, device);
      boolean result = this.queue.submitAndAwait(command);
      int delta = (int) (System.currentTimeMillis() - startTime);
      if (result) {
        byte[] outData = new byte[5];
        outData[0] = 0;
        outData[1] = ((byte) (delta >> 24 & 255));
        outData[2] = ((byte) (delta >> 16 & 255));
        outData[3] = ((byte) (delta >> 8 & 255));
        outData[4] = ((byte) (delta & 255));

        payload = new ValuePayload(outData);
      }
    } catch (Exception e) {
      Logger.log(CodedCommandHandler.TAG, "EXCEPTION " + typeCode + ": set coded command");
    }

    if (payload == null) {
      int delta = (int) (System.currentTimeMillis() - startTime);
      byte[] outData = new byte[5];
      outData[0] = -1;
      outData[1] = ((byte) (delta >> 24 & 255));
      outData[2] = ((byte) (delta >> 16 & 255));
      outData[3] = ((byte) (delta >> 8 & 255));
      outData[4] = ((byte) (delta & 255));

      payload = new ValuePayload(outData);
    }
    return payload;
  }
}
