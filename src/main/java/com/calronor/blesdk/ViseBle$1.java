package com.calronor.blesdk;

import android.os.Handler;
import android.os.Looper;

import com.calronor.blesdk.callback.ConnectListener;
import com.calronor.blesdk.callback.scan.ScanListener;
import com.calronor.blesdk.exception.ConnectError;
import com.calronor.blesdk.store.BleDevice;
import com.calronor.blesdk.store.BluetoothLeDeviceStore;

//连接外设
public final class ViseBle$1 implements ScanListener{
    private static int COMMON = 100;
    private static int CONNECTED = 30005;
    private static int SUCCESS;
    private static int CODE_10000 = 10000;
    private static int CODE_10001 = 10001;
    private static int CODE_10002 = 10002;
    private static int CODE_20000 = 20000;
    private static int CODE_20001 = 20001;
    private static int CODE_20002 = 20002;
    private static int CODE_20003 = 20003;
    private static int CODE_20004 = 20004;
    private static int CODE_30000 = 30000;
    private static int CODE_30001 = 30001;
    private static int CODE_30002 = 30002;
    private static int CODE_30003 = 30003;
    private static int CODE_30004 = 30004;
    private static int CODE_40000 = 40000;
    private static int CODE_40001 = 40001;
    private static int CODE_40002 = 40002;
    private static int CODE_40003 = 40003;
    private static int CODE_40004 = 40004;
    private static int CODE_40005 = 40005;
    private static int CODE_40006 = 40006;
    private static String FAILED_MESSAGE = "BLE_OPERATION_FAILED";
    final ViseBle owner;
    private final ConnectListener connectCallback;

    ViseBle$1(ViseBle viseBle, ConnectListener connectCallback) {
        this.owner = viseBle;
        this.connectCallback = connectCallback;
    }

    private static ViseBle getOwner(ViseBle$1 viseBle$1) {
        return viseBle$1.owner;
    }

    /**
     * Single found devices are ignored; only the finished scan result drives connecting.
     */
    @Override
    public final void onDeviceFound(BleDevice device){}

    /**
     * Connecting waits for the scan to end. The first entry of the sorted device list is
     * connected, posted to the main looper so connect runs on the UI thread. An empty result
     * reports failure through onFail.
     */
    @Override
    public final void onScanFinished(final BluetoothLeDeviceStore scanResultList) {
        if (scanResultList.getSortedDevices().size() > 0) {
            //连接设备
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    owner.connect((BleDevice) scanResultList.getSortedDevices().get(0), connectCallback);
                }
            });
        } else {
            new ConnectError();
            connectCallback.onFail();
        }
    }

    /**
     * A scan error is reported the same way as an empty scan, through onFail.
     */
    @Override
    public final void onScanError() {
        new ConnectError();
        connectCallback.onFail();
    }
}
