package com.dalvolix.j.a.a.timing;

import com.dalvolix.j.dispatch.codec.IntArgCommand;

public final class ExtendedCommand33 extends IntArgCommand {

    public ExtendedCommand33(final int playLimit) {
        super(playLimit, (byte) 33);
    }
}
