/*
 * Fixes the value size at four, so read() takes one big-endian int from the stream.
 */
package com.dalvolix.storage;

import java.io.InputStream;

/**
 * Reader of 32bit integer values 
 * 
 */
public class IntDataReader extends DataReader {

    public IntDataReader(InputStream in) {
        super(in);
    }

    public int getValueSize() {
        return 4;
    }
}
