/*
 * Supplies the shared log tag used by FileBackedCommand and LoadFileCommand.
 */
package com.dalvolix.blockfs;

public class CommandLog {
    static final String TAG = CommandLog.class.getSimpleName();
}
