/*
 * Numbers the kinds of message sent on the wire, and fromInt turns a received number back into its
 * kind.
 */
package com.dradavex.secondscreen.client.io;

public enum PacketType {
    DATA(0x00),
    PING(0x01),
    ACK(0x02),
    ECHO(0x03),
    ANALYSIS(0x04),
    KEEP_ALIVE(0x05),
    UNKNOWN(-1);

    private final int type;

    PacketType(int type) {
        this.type = type;
    }

    public int asInt() {
        return type;
    }

    /**
     * Indexes by declaration order, which matches the codes 0 to 5; any other value, including -1,
     * gives UNKNOWN.
     */
    public static PacketType fromInt(int x) {
        return x >= 0 && x < values().length ? values()[x] : UNKNOWN;
    }
}
