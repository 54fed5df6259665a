package com.dalvolix.j.a.a.timing;

import com.dalvolix.j.dispatch.codec.IntArgCommand;

public final class PlayUserFileCommand extends IntArgCommand {

    public PlayUserFileCommand(final int index) {
        super(index, (byte) 33);
    }
}
