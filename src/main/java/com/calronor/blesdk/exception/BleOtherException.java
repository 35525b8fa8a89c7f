package com.calronor.blesdk.exception;

/**
 * Any other Bluetooth failure.
 */
public class BleOtherException extends BleException {
    public BleOtherException(String description) {
        super(description);
    }
}
