package com.calronor.blesdk.exception;

/**
 * A GATT service or characteristic is missing.
 */
public class BleServiceException extends BleException {
    public BleServiceException(String description) {
        super(description);
    }
}
