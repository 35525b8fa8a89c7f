/*
 * Acts as the BluetoothGattCallback for one device and drives it through connecting, channel
 * lookup, notification setup and writes. connect registers the connection with ViseBle's connector
 * and opens GATT. onConnectionStateChange retries failed attempts up to retryCount, then removes
 * the connection and reports success, failure or disconnect through ConnectListener.action. Next
 * comes register (discover, then enable notify), discoverServices (find SdkConfig.SERVICE_UUID) or
 * execute (take the channel from services already discovered). The stored GattRequest supplies the
 * UUIDs and write type that setNotify and write use later, so register or execute must run before
 * them.
 */
package com.calronor.blesdk.connection;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.calronor.blesdk.BleStates;
import com.calronor.blesdk.Logger;
import com.calronor.blesdk.OpResult;
import com.calronor.blesdk.RequestResult;
import com.calronor.blesdk.SdkConfig;
import com.calronor.blesdk.ViseBle;
import com.calronor.blesdk.callback.ConnectListener;
import com.calronor.blesdk.callback.NotifyListener;
import com.calronor.blesdk.common.BleConfig;
import com.calronor.blesdk.common.ConnectState;
import com.calronor.blesdk.exception.BleGattException;
import com.calronor.blesdk.exception.BleServiceException;
import com.calronor.blesdk.store.BleDevice;

import java.util.UUID;

/**
 * The GATT connection to one device: connects, discovers the data channel, enables its
 * notifications, writes to it and hands every notification to the registered listener.
 */
public class GattConnection extends BluetoothGattCallback {
    private static final String TAG = "Mirel.GattConnection";
    /**
     * Standard Client Characteristic Configuration descriptor UUID, written to switch
     * notifications on or off.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public String address;
    public BluetoothGatt gatt;
    public int retryCount;
    public int mtu;
    public int priority;
    public int timeout;
    /**
     * Starts disconnected. CONNECT_PROCESS marks an attempt that may still be retried.
     */
    ConnectState state = ConnectState.CONNECT_DISCONNECT;

    private final BleDevice device;
    private ConnectListener connectListener;
    private NotifyListener notifyListener;
    private GattRequest request;
    private DiscoverServicesCallbacks discoverCallbacks;
    private BluetoothGattService service;
    /**
     * Retries used by the current attempt. connect resets it, and it is compared against
     * retryCount.
     */
    private int retries;

    public interface DiscoverServicesCallbacks {
        void onSuccess(BluetoothGattService service);

        void onFailure(BleGattException exception, int code);
    }

    public GattConnection(BleDevice device) {
        this.device = device;
        this.address = device.address;
        BleConfig config = BleConfig.getInstance();
        // Retry count, priority and MTU are copied from the shared config when the connection is
        // built, so later config changes do not reach it.
        retryCount = config.retryCount;
        priority = config.priority;
        mtu = config.gattOptions().mtu;
    }

    public void connect(ConnectListener listener) {
        connectListener = listener;
        retries = 0;
        state = ConnectState.CONNECT_PROCESS;
        ViseBle.getInstance().connector.add(this);
        listener.onConnecting(device);
        // autoConnect is false, so this is a direct connection attempt, and its callbacks arrive
        // on this object.
        gatt = device.bluetoothDevice.connectGatt(ViseBle.getInstance().context, false, this);
    }

    public void disconnect() {
        // The close and the report happen later in onConnectionStateChange, not here.
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        Logger.debug(TAG, "state " + status + "/" + newState + " " + address);
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            state = ConnectState.CONNECT_SUCCESS;
            // An MTU above the default 23 is requested once connected. Success is reported without
            // waiting for the MTU result.
            if (mtu > 23) {
                g.requestMtu(mtu);
            }
            connectListener.action(device, BleStates.STATE_CONNECT_SUCCESS);
            return;
        }
        // A connected state with a non-success status is ignored: it is neither closed nor
        // reported.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            return;
        }
        // Any other state change closes this GATT client before choosing between a retry and a
        // final report.
        g.close();
        // Only an attempt that has never succeeded is retried, and a drop after success goes
        // straight to STATE_DISCONNECT. For example, retryCount 2 allows three connectGatt calls
        // before STATE_CONNECT_FAILURE.
        if (state == ConnectState.CONNECT_PROCESS && retries < retryCount) {
            retries++;
            gatt = device.bluetoothDevice.connectGatt(ViseBle.getInstance().context, false, this);
            return;
        }
        boolean wasConnected = state == ConnectState.CONNECT_SUCCESS;
        state = ConnectState.CONNECT_DISCONNECT;
        ViseBle.getInstance().connector.remove(this);
        connectListener.action(device, wasConnected ? BleStates.STATE_DISCONNECT : BleStates.STATE_CONNECT_FAILURE);
    }

    /**
     * Finds the request's channel on the device and enables its notifications; the listener is
     * told whether that worked, then gets every notification.
     */
    public void register(NotifyListener listener, GattRequest request) {
        this.notifyListener = listener;
        this.request = request;
        // A false return means discovery did not start. Otherwise the outcome arrives in
        // onServicesDiscovered.
        if (!gatt.discoverServices()) {
            listener.onNotifyFailure(new BleGattException("discover services failed"));
        }
    }

    public void discoverServices(DiscoverServicesCallbacks callbacks) {
        discoverCallbacks = callbacks;
        if (!gatt.discoverServices()) {
            callbacks.onFailure(new BleGattException("discover services failed"), BluetoothGatt.GATT_FAILURE);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        // discoverCallbacks takes precedence: once discoverServices has been called, later
        // discoveries go only to it, and the register path is skipped.
        if (discoverCallbacks != null) {
            BluetoothGattService found = g.getService(UUID.fromString(SdkConfig.SERVICE_UUID));
            if (status == BluetoothGatt.GATT_SUCCESS && found != null) {
                discoverCallbacks.onSuccess(found);
            } else {
                discoverCallbacks.onFailure(new BleGattException("service not found"), status);
            }
            return;
        }
        if (request == null) {
            return;
        }
        // The service found is kept in the field, and both write and notification handling use it.
        service = g.getService(request.serviceUuid);
        if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
            notifyListener.onNotifyFailure(new BleServiceException("service not found"));
            return;
        }
        setNotify(true, notifyListener);
    }

    /**
     * Turns the notifications of the channel's notify characteristic on or off.
     */
    public void setNotify(boolean enable, NotifyListener listener) {
        notifyListener = listener;
        // descriptorUuid, when set, names the notify characteristic. Otherwise notifications use
        // the same characteristic as writes.
        UUID notifyUuid = request.descriptorUuid != null ? request.descriptorUuid : request.characteristicUuid;
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(notifyUuid);
        if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, enable)) {
            listener.onNotifyFailure(new BleServiceException("notify characteristic not available"));
            return;
        }
        // Enabling notification locally is not enough: the peer sends only once this descriptor is
        // written, and success is reported from onDescriptorWrite.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        if (!gatt.writeDescriptor(descriptor)) {
            listener.onNotifyFailure(new BleGattException("write descriptor failed"));
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        // Writes that enable and writes that disable both report here, as onNotifySuccess or
        // onNotifyFailure.
        if (notifyListener == null) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            notifyListener.onNotifySuccess(address);
        } else {
            notifyListener.onNotifyFailure(new BleGattException("write descriptor failed: " + status));
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
        if (notifyListener != null) {
            notifyListener.onCharacteristicChanged(address, characteristic);
            // Each notification goes to both overloads in turn, the second with the current
            // service and a SUCCESS result.
            notifyListener.onCharacteristicChanged(device, service, characteristic, new OpResult(RequestResult.SUCCESS));
        }
    }

    /**
     * Writes data to the channel's write characteristic; nothing is written before the channel
     * was found.
     */
    public void write(byte[] data) {
        if (service == null) {
            return;
        }
        // Writes go to characteristicUuid, using the write type from the request's options.
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(request.characteristicUuid);
        if (characteristic == null) {
            return;
        }
        characteristic.setValue(data);
        characteristic.setWriteType(request.options.writeType);
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Takes the request's service from the discovered ones as the data channel, and tells the
     * listener whether it was there.
     */
    public void execute(NotifyListener listener, GattRequest request) {
        this.request = request;
        // Uses gatt.getService without starting discovery, so services must already have been
        // discovered. A missing service or characteristic gives FAILURE.
        service = gatt.getService(request.serviceUuid);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(request.characteristicUuid);
        listener.onCharacteristicWrite(device, service, characteristic,
                new OpResult(characteristic != null ? RequestResult.SUCCESS : RequestResult.FAILURE));
    }
}
