/*
 * Passes each scan result to the listener's onLeScan and filters it by name prefix with
 * LockProtocol.matchesDeviceName. Matching devices are stored and wrapped as NBL_Lock for the
 * listener or the log sink. When the scan ends, the listener gets the store's sorted devices.
 */
package com.calronor.blesdk.callback.scan;

import com.calronor.blesdk.LockProtocol;
import com.calronor.blesdk.Logger;
import com.calronor.blesdk.entity.NBL_Lock;
import com.calronor.blesdk.store.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for locks: every device whose advertised name starts with one of the prefixes is passed on
 * as an NBL_Lock.
 */
public class ScanRequest extends ScanCallback {
    private static final String TAG = "Mirel.ScanRequest";

    /**
     * Read on every result. While the list is empty no device matches, so prefixes must be filled
     * before the scan starts.
     */
    public List<String> prefixes = new ArrayList<>();
    private ScanRequestListener listener;
    private Logger.Sink sink;

    public interface ScanRequestListener {
        void onScanning(NBL_Lock result);

        void onStartScan();

        void onLeScan();

        <T extends BleDevice> void onScanSuccess(List<T> results);

        void onScanFailure(int errorCode);

        boolean onFilter(NBL_Lock result);
    }

    public ScanRequest(ScanRequestListener listener) {
        this.listener = listener;
    }

    /**
     * A scan that only logs the locks it sees.
     */
    public ScanRequest(Logger.Sink sink) {
        // With this constructor listener stays null, so only the sink sees locks.
        this.sink = sink;
    }

    @Override
    protected void onScanStart() {
        if (listener != null) {
            listener.onStartScan();
        }
    }

    @Override
    protected void onDevice(BleDevice device) {
        // onLeScan fires for every result, whether it matches or not.
        if (listener != null) {
            listener.onLeScan();
        }
        // A device with no name never matches.
        if (!LockProtocol.matchesDeviceName(device.bluetoothDevice, prefixes.toArray(new String[0]))) {
            return;
        }
        store.addDevice(device);
        NBL_Lock lock = new NBL_Lock(device.bluetoothDevice.getName(), device.address);
        if (sink != null) {
            sink.log(Logger.DEBUG, TAG, "lock " + lock.getName() + " " + lock.getAddress());
        }
        // When onFilter returns true, the lock is not passed to onScanning, but it stays in the
        // store and still appears in onScanSuccess.
        if (listener != null && !listener.onFilter(lock)) {
            listener.onScanning(lock);
        }
    }

    @Override
    protected void onScanFinish() {
        if (listener != null) {
            listener.onScanSuccess(store.getSortedDevices());
        }
    }

    @Override
    protected void onScanError(int errorCode) {
        if (listener != null) {
            listener.onScanFailure(errorCode);
        }
    }
}
