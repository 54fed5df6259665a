/*
 * Command-oriented handle that DataStore.open returns for a key. Commands can be sent, queried for
 * an int, read as a byte block or streamed to an OutputStream.
 */
package com.dalvolix.bridge;

import java.io.OutputStream;

public interface Transport {
    boolean sendCommand(int command, Object... args);

    int query(int command, Object... args);

    byte[] readBlock(int command, Object... args);

    void writeTo(OutputStream out, int command, Object... args);

    void setListener(TransferListener listener);

    DeviceApi getCodec();

    boolean disconnect(boolean active);

    boolean connect(boolean enabled);

    void flush();
}
