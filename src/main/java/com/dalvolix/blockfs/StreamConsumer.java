package com.dalvolix.blockfs;

import com.dalvolix.bridge.StreamService;
import com.dalvolix.core.Logger;

import java.io.PipedInputStream;

class StreamConsumer extends Thread {
  final AudioStreamer owner;
  private final StreamService source;
  private final PipedInputStream stream;
  
  StreamConsumer(AudioStreamer owner, StreamService service, PipedInputStream stream) {
    this.owner = owner;
    this.source = service;
    this.stream = stream;
  }

  public void run() {
    Logger.log(LogTag.TAG, "***************** Stream consummer start ******************");
    
    source.play(stream);
    
    Logger.log(LogTag.TAG, "***************** Stream consummer stop ******************");
  }

}
