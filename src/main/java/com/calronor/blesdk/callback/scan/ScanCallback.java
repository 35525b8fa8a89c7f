/*
 * Wraps the platform LE scanner behind a single execute() toggle: isScan says whether a scan is
 * wanted, and the private scanning flag records whether one is running. Starting a scan calls
 * store.clear() and onScanStart, then posts a timeout on the main looper that clears isScan and
 * calls execute again to stop. Subclasses see, through onDevice, only the results that arrive
 * while scanning is set.
 */
package com.calronor.blesdk.callback.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.calronor.blesdk.ViseBle;
import com.calronor.blesdk.common.BleConfig;
import com.calronor.blesdk.store.BleDevice;
import com.calronor.blesdk.store.BluetoothLeDeviceStore;

/**
 * A Bluetooth LE scan: execute() starts it while isScan is set and stops it otherwise. It stops by
 * itself after the configured scan period. Subclasses pick the devices they want.
 */
public class ScanCallback extends android.bluetooth.le.ScanCallback {
    public boolean isScan;
    protected final BluetoothLeDeviceStore store = new BluetoothLeDeviceStore();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean scanning;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            isScan = false;
            execute();
        }
    };

    public ScanCallback getScanner() {
        return this;
    }

    public void execute() {
        BluetoothAdapter adapter = ViseBle.getInstance().adapter;
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            // With no adapter or scanner, a start request is reported as an internal scan error,
            // and a stop request does nothing.
            if (isScan) {
                onScanFailed(SCAN_FAILED_INTERNAL_ERROR);
            }
            return;
        }
        // A running scan is always stopped first. If isScan is still set, a new scan then starts,
        // so calling execute while scanning restarts the scan and clears the store.
        if (scanning) {
            scanning = false;
            handler.removeCallbacks(timeout);
            scanner.stopScan(this);
            if (!isScan) {
                onScanFinish();
                return;
            }
        }
        if (isScan) {
            scanning = true;
            store.clear();
            onScanStart();
            handler.postDelayed(timeout, BleConfig.getInstance().scanPeriod);
            scanner.startScan(this);
        }
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        // Results delivered after stopScan are dropped.
        if (scanning) {
            onDevice(new BleDevice(result.getDevice(), result.getRssi(),
                    result.getScanRecord() == null ? null : result.getScanRecord().getBytes()));
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        scanning = false;
        handler.removeCallbacks(timeout);
        onScanError(errorCode);
    }

    protected void onScanStart() {
    }

    protected void onDevice(BleDevice device) {
    }

    protected void onScanFinish() {
    }

    protected void onScanError(int errorCode) {
    }
}
