package com.dalvolix.j.a.a.timing;

import com.dalvolix.j.dispatch.codec.IntArgCommand;

public final class PlayRomFileCommand extends IntArgCommand {

    public PlayRomFileCommand(final int index) {
        super(index, (byte) 32);
    }
}
