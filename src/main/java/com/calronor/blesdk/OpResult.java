package com.calronor.blesdk;

/**
 * Outcome of a GATT request.
 */
public class OpResult {
    public RequestResult status;

    public OpResult(RequestResult status) {
        this.status = status;
    }
}
