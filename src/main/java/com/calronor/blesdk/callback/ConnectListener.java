package com.calronor.blesdk.callback;

import com.calronor.blesdk.BleStates;
import com.calronor.blesdk.exception.BleException;
import com.calronor.blesdk.store.BleDevice;

/**
 * Connection events of a device. The connection reports every event through action with a
 * BleStates value; a listener overrides action, or the per-event methods that action's default
 * hands each event to.
 */
public interface ConnectListener {

    default void action(BleDevice device, int action) {
        switch (action) {
            case BleStates.STATE_CONNECT_SUCCESS:
                onConnected(device);
                break;
            case BleStates.STATE_CONNECT_FAILURE:
                onConnectException(device, action);
                break;
            case BleStates.STATE_DISCONNECT:
                onQMLockDisconnect(device);
                break;
            default:
                break;
        }
    }

    /**
     * No device to connect to was found.
     */
    default void onFail(BleException exception) {
        action(null, BleStates.STATE_CONNECT_FAILURE);
    }

    default void onConnecting(BleDevice device) {
    }

    default void onConnected(BleDevice device) {
    }

    default void onQMLockDisconnect(BleDevice device) {
    }

    default void onConnectException(BleDevice device, int errorCode) {
    }
}
