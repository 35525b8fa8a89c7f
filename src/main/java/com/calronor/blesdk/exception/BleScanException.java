/*
 * Reports a scan failure; the description goes to BleException unchanged.
 */
package com.calronor.blesdk.exception;

/**
 * Scanning failed.
 */
public class BleScanException extends BleException {
    public BleScanException(String description) {
        super(description);
    }
}
