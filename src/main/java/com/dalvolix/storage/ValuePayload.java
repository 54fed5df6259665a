/*
 * Writes a single Byte, Integer or byte array value to a stream in DataOutputStream form: one
 * byte, four big-endian bytes or the raw array.
 */
package com.dalvolix.storage;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Payload for a Byte or Int value
 * 
 */
public class ValuePayload implements Payload {
    /**
     * Public, so an Integer can be assigned, since no constructor takes one; any other type, null
     * included, makes write throw IOException.
     */
    public Object value;

    public ValuePayload(Byte b) {
        value = b;
    }

    public ValuePayload(byte[] b) {
        value = b;
    }

    @Override
    public void write(OutputStream out) throws IOException {
        DataOutputStream os = new DataOutputStream(out);

        if (value instanceof Byte) {
            os.writeByte(((Byte) value).byteValue());
        } else if (value instanceof Integer) {
            os.writeInt(((Integer) value).intValue());
        } else if (value instanceof byte[]) {
            os.write(((byte[]) value));
        } else {
            throw new IOException();
        }
        os.flush();
    }
}
