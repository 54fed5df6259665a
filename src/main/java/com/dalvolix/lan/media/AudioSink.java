/*
 * Contract for recording audio at a frame rate into a stream or file, either open-ended or for a
 * set number of seconds.
 */
package com.dalvolix.lan.media;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public interface AudioSink {

    void record(int frameRate, OutputStream stream) throws IOException;

    void recordToFile(int frameRate, File file, int seconds) throws IOException;

    void recordFor(int frameRate, OutputStream stream, int seconds) throws IOException;

    void stopRecording();
}
