/*
 * Holds the single byte order, little-endian, that the frame streams and Frame.decodeValue check
 * before packing multi-byte values.
 */
package com.calronor.blesdk.frame;

import java.nio.ByteOrder;

public final class ByteOrders {

    private static int twoBytes = 2;
    private static int fourBytes = 4;
    private static int eightBytes = 8;

    private ByteOrders() {
        // ByteOrders shouldn't be instantiated.
    }

    public static final ByteOrder order;

    static {
        order = ByteOrder.LITTLE_ENDIAN;
    }
}
