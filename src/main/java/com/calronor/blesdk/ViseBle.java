/*
 * Single entry point for scanning, connecting, disconnecting and clearing BLE devices.
 * init(Context) must run first: it creates the GattManager, and until then every method that
 * checks it does nothing or reports disconnected. connectByMac runs a scan with a
 * ConnectScanListener, which connects to the first sorted device found or reports a ConnectError.
 * connect() keeps the last GattConnection and reuses it when the address matches, and the private
 * getters read retry count, MTU, priority and timeout from it.
 */
package com.calronor.blesdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calronor.blesdk.callback.ConnectListener;
import com.calronor.blesdk.callback.scan.ConnectScan;
import com.calronor.blesdk.callback.scan.ScanListener;
import com.calronor.blesdk.callback.scan.ScanCallback;
import com.calronor.blesdk.common.BleConfig;
import com.calronor.blesdk.common.ConnectState;
import com.calronor.blesdk.connection.GattConnection;
import com.calronor.blesdk.connection.GattManager;
import com.calronor.blesdk.exception.ConnectError;
import com.calronor.blesdk.store.BleDevice;
import com.calronor.blesdk.store.BluetoothLeDeviceStore;

/**
 * 功能描述：封装的库入口类，用于蓝牙扫描、连接、断开和清空等操作
 */
public class ViseBle {
    private static final String TAG = "Mirel.ViseBle";

    private static ViseBle instance;
    public Context context;
    /**
     * Set when the class loads, so getScanner() never returns a field that init has not yet
     * filled.
     */
    private static BleConfig scanner = BleConfig.getInstance();
    private BluetoothManager bluetoothManager;
    public BluetoothAdapter adapter;
    public GattManager connector;
    private GattConnection connection;

    /**
     * Lazily builds the one instance; the constructor is private, so this is the only way to get
     * one.
     */
    public static ViseBle getInstance() {
        if (instance == null) {
            synchronized (ViseBle.class) {
                if (instance == null) {
                    instance = new ViseBle();
                }
            }
        }
        return instance;
    }

    private ViseBle() {

    }

    public static BleConfig getScanner() {
        return scanner;
    }

    /**
     * Only the first call with a non-null context does anything, and later calls are ignored even
     * with another context. The application context is kept so the singleton does not hold a
     * shorter-lived context such as an Activity.
     */
    public final void init(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
            bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
            adapter = bluetoothManager.getAdapter();
            connector = new GattManager();
        }
    }

    /**
     * isScan is set before execute() so the scan run sees it as starting; a null callback throws
     * rather than failing quietly.
     */
    public static void startScan(ScanCallback scanCallback) {
        if (scanCallback != null) {
            scanCallback.isScan = true;
            scanCallback.execute();
        } else {
            throw new IllegalArgumentException("this ScanCallback is Null!");
        }
    }

    /**
     * isScan is cleared before running through getScanner(), so that run sees the flag off; null
     * throws as in startScan.
     */
    public static void stopScan(ScanCallback scanCallback) {
        if (scanCallback != null) {
            scanCallback.isScan = false;
            scanCallback.getScanner().execute();
        } else {
            throw new IllegalArgumentException("this ScanCallback is Null!");
        }
    }

    /**
     * Needs both arguments, and skips the device when the GattManager already reports it connected
     * or is not yet created.
     */
    public final void connect(BleDevice bluetoothLeDevice, ConnectListener connectListener) {
        if (bluetoothLeDevice != null && connectListener != null) {
            if (connector != null && !connector.isConnected(bluetoothLeDevice)) {
                GattConnection gattConnection = new GattConnection(bluetoothLeDevice);
                // Reuses the stored connection when its address matches, keeping its retry count,
                // MTU, priority and timeout. For example, after connect(A) a later connect to a
                // device with A's address uses the same object instead of a new one.
                if (connection != null && !TextUtils.isEmpty(connection.address) && connection.address.equals(gattConnection.address)) {
                    gattConnection = connection;
                }
                gattConnection.connect(connectListener);
                // Stored after connect is called, so the private getters reflect the most recent
                // attempt.
                this.connection = gattConnection;
            } else {
                Logger.log(TAG, "This device is connected.");
            }
        } else {
            Logger.log(TAG, "This bluetoothLeDevice or connectCallback is null.");
        }
    }

    /**
     * Does not connect directly: it sets the mac on a ConnectScan and starts it, and the listener
     * connects once the scan finishes.
     */
    public final void connectByMac(String mac, ConnectListener connectListener) {
        if (mac != null && connectListener != null) {

            ConnectScan connectScan = new ConnectScan(new ConnectScanListener(connectListener));
            connectScan.mac = mac;
            startScan(connectScan);

        } else {
            Logger.log(TAG, "This mac or connectCallback is null.");
        }
    }


    /**
     * Same flow as connectByMac, but sets deviceName on the scan instead.
     */
    private void connectByName(String name, ConnectListener connectListener) {
        if (name != null && connectListener != null) {

            ConnectScan connectScan = new ConnectScan(new ConnectScanListener(connectListener));
            connectScan.deviceName = name;
            startScan(connectScan);

        } else {
            Logger.log(TAG, "This name or connectCallback is null.");
        }
    }

    /**
     * Looks up the services of a connected device; callbacks gets the lock's service.
     */
    public final void discoverServices(BleDevice bluetoothLeDevice, GattConnection.DiscoverServicesCallbacks callbacks) {
        // With no known connection it returns quietly and callbacks is never invoked.
        GattConnection gattConnection = getConnection(bluetoothLeDevice);
        if (gattConnection != null) {
            gattConnection.discoverServices(callbacks);
        }
    }

    private GattConnection getConnection(BleDevice bluetoothLeDevice) {
        if (connector != null) {
            return connector.getConnection(bluetoothLeDevice);
        }
        return null;
    }
    /**
     * Before init, connector is null, so every device reports CONNECT_DISCONNECT.
     */
    private ConnectState getConnectState(BleDevice bluetoothLeDevice) {
        if (connector != null) {
            return connector.getConnectState(bluetoothLeDevice);
        }
        return ConnectState.CONNECT_DISCONNECT;
    }

    public final boolean isConnected(BleDevice bluetoothLeDevice) {
        if (connector != null) {
            return connector.isConnected(bluetoothLeDevice);
        }
        return false;
    }

    public final void disconnect(BleDevice bluetoothLeDevice) {
        if (connector != null) {
            connector.disconnect(bluetoothLeDevice);
        }
    }

    private void disconnect() {
        if (connector != null) {
            connector.disconnect();
        }
    }

    public final void clear() {
        if (connector != null) {
            connector.clear();
        }
    }

    private Context getContext(){
        return context;
    }
    private BluetoothManager getBluetoothManager(){
        return bluetoothManager;
    }
    private BluetoothAdapter getBluetoothAdapter(){
        return adapter;
    }
    private GattManager getConnector(){
        return connector;
    }
    /**
     * These return 0 until connect() has stored a connection.
     */
    private int getRetryCount(){
        return this.connection == null ? 0 : connection.retryCount;
    }
    private int getMtu(){
        return this.connection == null ? 0 : connection.mtu;
    }
    private int getPriority(){
        return this.connection == null ? 0 : connection.priority;
    }
    private int getTimeout(){
        return this.connection == null ? 0 : connection.timeout;
    }

    //连接外设
    private final class ConnectScanListener implements ScanListener {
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
        /**
         * Receives every failure from the scan, and is passed on to connect() when a device is
         * found.
         */
        private final ConnectListener connectCallback;

        ConnectScanListener(ConnectListener connectCallback) {
            this.connectCallback = connectCallback;
        }

        @Override
        public final void onDeviceFound(BleDevice device){}

        @Override
        public final void onScanFinished(final BluetoothLeDeviceStore scanResultList) {
            // An empty result fails with a ConnectError. Otherwise the connect is posted to the
            // main looper so it runs on the main thread, whatever thread the scan reports on, and
            // it uses entry 0 of the sorted devices.
            if (scanResultList.getSortedDevices().size() > 0) {
                //连接设备
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        connect(scanResultList.getSortedDevices().get(0), connectCallback);
                    }
                });
            } else {
                connectCallback.onFail(new ConnectError());
            }
        }

        @Override
        public final void onScanError() {
            // Gives the same ConnectError as an empty scan, so the caller cannot tell the two
            // cases apart.
            connectCallback.onFail(new ConnectError());
        }
    }
}
