package com.dalvolix.blockfs;

import com.dalvolix.core.Logger;
import com.dalvolix.core.audio.g72x.G72xOutputStream;
import com.dalvolix.core.audio.g72x.G72xCodec;
import com.dalvolix.core.audio.g72x.SampleEncoding;

import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class StreamSupplier extends Thread {
  private BlockingQueue queue;
  private OutputStream output;
  private int totalBytes;
  private int format;
  private byte[] header;

  StreamSupplier(OutputStream output, int formatId, byte[] header) {
    this.totalBytes = 0;
    this.queue = new LinkedBlockingQueue();
    this.output = output;
    this.format = formatId;
    this.header = header;
  }

  boolean enqueue(byte[] data) {
    if ((data == null) || (this.output == null)) {
      return false;
    }

    try {
      this.queue.put(data);
      return true;
    } catch (InterruptedException e) {
      Logger.logException(LogTag.TAG, e);
    }
    return false;
  }

  public void run() {
    try {
      if (this.header != null) {
        this.output.write(this.header);
        this.output.flush();
      }
      switch (this.format) {
      case 4:
        this.output = new G72xOutputStream(G72xCodec.G721, SampleEncoding.LINEAR_L, this.output);
        break;
      case 5:
        this.output = new G72xOutputStream(G72xCodec.G723_40, SampleEncoding.LINEAR_L, this.output);
        break;
      case 3:
        this.output = new G72xOutputStream(G72xCodec.G723_24, SampleEncoding.LINEAR_L, this.output);
      }

      while (!isInterrupted()) {
        byte[] data = (byte[]) this.queue.poll(1L, TimeUnit.SECONDS);
        if (data != null) {
          // an empty chunk marks the end of the stream
          if (data.length == 0) {
            Logger.log(LogTag.TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            break;
          }
          this.output.write(data);
          this.output.flush();
          this.totalBytes += data.length;
          Logger.log(LogTag.TAG, "put " + data.length + " bytes, total=" + this.totalBytes);
        }
      }
    } catch (Exception e) {
      Logger.logException(LogTag.TAG, e);
    } finally {
      Logger.log(LogTag.TAG, "StreamSupplier End " + this.totalBytes);
      try {
        this.output.close();
      } catch (Exception e) {
      
      }
      this.output = null;
      this.queue.clear();
      this.queue = null;
    }
  }
}
