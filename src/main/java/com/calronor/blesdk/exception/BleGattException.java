package com.calronor.blesdk.exception;

/**
 * A GATT request failed.
 */
public class BleGattException extends BleException {
    public BleGattException(String description) {
        super(description);
    }
}
