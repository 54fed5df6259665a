package com.dalvolix.lan.media;

import java.io.File;
import java.io.InputStream;

public interface AudioSource {

    void writeFile(int frameRate, int codecId, File file);

    void writeStream(int frameRate, int codecId, InputStream stream);

    void close();
}
