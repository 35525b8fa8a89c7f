package com.calronor.blesdk.exception;

/**
 * A Bluetooth failure; description says what went wrong.
 */
public class BleException extends Exception {
    public String description;

    public BleException(String description) {
        super(description);
        this.description = description;
    }
}
