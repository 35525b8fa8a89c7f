package com.calronor.blesdk.exception;

/**
 * No device to connect to was found by the scan.
 */
public class ConnectError extends BleException {
    public ConnectError() {
        super("device not found");
    }
}
