/*
 * Wraps a device found by a scan. The address is copied from the BluetoothDevice once, at
 * construction. updateRssiAndScanRecord refreshes the signal strength and advertising data when
 * the same device is seen again, and leaves the address as it was.
 */
package com.calronor.blesdk.store;

import android.bluetooth.BluetoothDevice;

/**
 * A device seen by a scan, with its signal strength and advertising data.
 */
public class BleDevice {
    public BluetoothDevice bluetoothDevice;
    public String address;
    public int rssi;
    public byte[] scanRecord;

    public BleDevice(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        this.bluetoothDevice = bluetoothDevice;
        // A null bluetoothDevice throws NullPointerException here, so every BleDevice has an
        // address.
        this.address = bluetoothDevice.getAddress();
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public void updateRssiAndScanRecord(int rssi, byte[] scanRecord) {
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    @Override
    public String toString() {
        return "BleDevice{" + address + ", rssi=" + rssi + '}';
    }
}
