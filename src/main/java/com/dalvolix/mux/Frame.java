/*
 * Immutable wire unit holding a type, a target channel id, two int parameters and a slice of a
 * payload array. The shorter constructors give an empty payload, and the three-argument form also
 * sets extra to -1.
 */
package com.dalvolix.mux;

class Frame {
    final int channel;
    final int extra;
    final byte[] payload;
    final int payloadLength;
    final int payloadOffset;
    final int param;
    final int type;

    Frame(int type, int channel, int param) {
        this(type, channel, param, -1, new byte[0], 0, 0);
    }

    Frame(int type, int channel, int param, int extra) {
        this(type, channel, param, extra, new byte[0], 0, 0);
    }

    Frame(int type, int channel, int param, int extra, byte[] payload, int offset, int length) {
        this.type = type;
        this.channel = channel;
        this.param = param;
        this.extra = extra;
        this.payload = payload;
        this.payloadOffset = offset;
        this.payloadLength = length;
    }
}
