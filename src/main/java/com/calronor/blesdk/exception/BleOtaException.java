package com.calronor.blesdk.exception;

/**
 * A firmware update failed.
 */
public class BleOtaException extends BleException {
    public BleOtaException(String description) {
        super(description);
    }
}
