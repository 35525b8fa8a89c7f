package com.calronor.blesdk.common;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * How a connection writes to its data channel: the write type, and the MTU to ask for (none when
 * it is the default 23 or less).
 */
public class GattOptions {
    public static final GattOptions DEFAULT = new GattOptions(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

    public int writeType;
    public int mtu;

    public GattOptions(int writeType) {
        this.writeType = writeType;
    }
}
