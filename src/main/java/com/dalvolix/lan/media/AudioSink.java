package com.dalvolix.lan.media;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public interface AudioSink {

    void sendTo(int frameRate, OutputStream stream) throws IOException;

    void sendFile(int frameRate, File file, int rangeEnd) throws IOException;

    void sendRange(int frameRate, OutputStream stream, int length) throws IOException;

    void flush();
}
