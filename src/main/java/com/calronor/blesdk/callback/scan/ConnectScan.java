/*
 * Matches scan results against mac, or against deviceName when mac is null, and reports the first
 * match through ScanListener before stopping the scan.
 */
package com.calronor.blesdk.callback.scan;

import com.calronor.blesdk.store.BleDevice;

/**
 * Scans for one device, by MAC or by advertised name, and stops as soon as it is found.
 */
public class ConnectScan extends ScanCallback {
    public String mac;
    public String deviceName;
    private final ScanListener listener;

    public ConnectScan(ScanListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDevice(BleDevice device) {
        // The MAC comparison ignores case and the name comparison is exact. With both fields null
        // nothing matches, and the scan runs until its timeout.
        boolean wanted = mac != null ? mac.equalsIgnoreCase(device.address)
                : deviceName != null && deviceName.equals(device.bluetoothDevice.getName());
        if (wanted) {
            store.addDevice(device);
            listener.onDeviceFound(device);
            // Clearing isScan before execute makes execute stop the scan and call onScanFinish, so
            // onScanFinished follows onDeviceFound.
            isScan = false;
            execute();
        }
    }

    @Override
    protected void onScanFinish() {
        listener.onScanFinished(store);
    }

    @Override
    protected void onScanError(int errorCode) {
        listener.onScanError();
    }
}
