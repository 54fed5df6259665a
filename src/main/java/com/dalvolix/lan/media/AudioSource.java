/*
 * Contract for playing a file or stream at a frame rate with a codec id.
 */
package com.dalvolix.lan.media;

import java.io.File;
import java.io.InputStream;

public interface AudioSource {

    void playFile(int frameRate, int codecId, File file);

    void playStream(int frameRate, int codecId, InputStream stream);

    void close();
}
