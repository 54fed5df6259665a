package com.dalvolix.storage;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Interface used for data that are read and uploaded into the device.
 * 
 */
public interface DataSource {
    public String getName();

    public int read();

    public DataInputStream getStream() throws IOException;

    /**
     * Byte count of the leading value; DataReader accepts 1 or 4.
     */
    public int getValueSize();
}
