/*
 * Collects Bluetooth LE devices found while scanning, one entry per hardware address. addDevice
 * inserts new addresses and refreshes known ones, clear empties the store, and getSortedDevices
 * returns an address-ordered list that toString also prints.
 */
package com.calronor.blesdk.store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 蓝牙设备信息保存类
 * </pre>
 */
public final class BluetoothLeDeviceStore {

    /**
     * Public and mutable, so code that writes to this map directly skips the refresh-in-place rule
     * of addDevice.
     */
    public final Map<String, BleDevice> devices = new HashMap<>(); // 设备地址 -> 设备信息

    public final void addDevice(BleDevice device) {
        if (device == null) {
            return;
        }

        // 已存在的设备只更新信号强度和广播数据
        final boolean contains = devices.containsKey(device.bluetoothDevice.getAddress());
        // For a repeat address the first stored BleDevice stays in the map; the new object is not
        // kept, and only its rssi and scanRecord are handed to the stored entry's
        // updateRssiAndScanRecord.
        if (contains) {
            devices.get(device.bluetoothDevice.getAddress()).updateRssiAndScanRecord(device.rssi, device.scanRecord);
        } else {
            devices.put(device.bluetoothDevice.getAddress(), device);
        }
    }

    @SuppressWarnings("unused")
    private void removeDevice(BleDevice device) {
        if (device == null) {
            return;
        }
        if (devices.containsKey(device.bluetoothDevice.getAddress())) {
            devices.remove(device.bluetoothDevice.getAddress());
        }
    }

    public final void clear() {
        devices.clear();
    }

    @SuppressWarnings("unused")
    private Map<String, BleDevice> getDevices() {
        return devices;
    }

    public final List<BleDevice> getSortedDevices() {
        // Sorting a new list leaves the map untouched, and devices added later do not appear in
        // the returned list.
        List<BleDevice> sortedDevices = new ArrayList<>(devices.values());
        // Orders by address ignoring case, so AA:01 and aa:01 compare equal.
        Collections.sort(sortedDevices, new Comparator() {
            private int compareByAddress(BleDevice b1, BleDevice b2) {
                return b1.bluetoothDevice.getAddress().compareToIgnoreCase(b2.bluetoothDevice.getAddress()) ;
            }

            @Override
            public final int compare(Object obj, Object another) {
                BleDevice b1 = (BleDevice) obj;
                BleDevice b2 =  (BleDevice)another;
                return compareByAddress(b1, b2);
            }
        });
        return sortedDevices;
    }

    @Override
    public final String toString() {
        return "BluetoothLeDeviceStore{DeviceList=" + getSortedDevices() + '}' ;
    }
}
