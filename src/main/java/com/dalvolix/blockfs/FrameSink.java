package com.dalvolix.blockfs;

import com.dalvolix.j.dispatch.InvalidParamsException;

import java.io.OutputStream;

public interface FrameSink {
  public boolean writeFrame(int startFrame, int frameCount, OutputStream destinationStream)
      throws InvalidParamsException;

}
