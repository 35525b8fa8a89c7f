package com.calronor.blesdk.callback.scan;

import com.calronor.blesdk.store.BleDevice;
import com.calronor.blesdk.store.BluetoothLeDeviceStore;

/**
 * Results of a scan for one device.
 */
public interface ScanListener {
    void onDeviceFound(BleDevice device);

    void onScanFinished(BluetoothLeDeviceStore store);

    void onScanError();
}
