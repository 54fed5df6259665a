package com.dalvolix.j.a.a.timing;

import com.dalvolix.j.dispatch.codec.IntArgCommand;

public final class ExtendedCommand32 extends IntArgCommand {

    public ExtendedCommand32(final int playLimit) {
        super(playLimit, (byte) 32);
    }
}
