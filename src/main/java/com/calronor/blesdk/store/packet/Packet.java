package com.calronor.blesdk.store.packet;

/**
 * One type-length-value entry of a frame body.
 */
public class Packet {
    public byte length;
    public int type;
    public byte[] data;

    public Packet(byte length, int type, byte[] data) {
        this.length = length;
        this.type = type;
        this.data = data;
    }
}
