/*
 * Every method has an empty default, so a listener overrides only the events it needs.
 * GattConnection calls both onCharacteristicChanged overloads for each notification, the address
 * form first.
 */
package com.calronor.blesdk.callback;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.calronor.blesdk.OpResult;
import com.calronor.blesdk.exception.BleException;
import com.calronor.blesdk.store.BleDevice;

/**
 * Events of a GATT data channel: notify enabled or not, data notified by the device, a write done.
 */
public interface NotifyListener {

    default void onNotifySuccess(String address) {
    }

    default void onNotifyFailure(BleException exception) {
    }

    default void onCharacteristicChanged(String address, BluetoothGattCharacteristic characteristic) {
    }

    default void onCharacteristicChanged(BleDevice device, BluetoothGattService service,
                                         BluetoothGattCharacteristic characteristic, OpResult result) {
    }

    /**
     * GattConnection.execute also calls this to say whether the request's write characteristic was
     * found, with FAILURE in the OpResult when it was not.
     */
    default void onCharacteristicWrite(BleDevice device, BluetoothGattService service,
                                       BluetoothGattCharacteristic characteristic, OpResult result) {
    }
}
